/*
 * Fills a PriceState from JSON replies: parseInfo copies a few top-level fields, and
 * parseProductList builds the full tree of products, options and answers and stores it as a
 * ProductSelection. Errors are swallowed. parseInfo may therefore leave the state partly updated,
 * while parseProductList sets the option only after the whole list has parsed.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    public ResponseParser() {}

    /**
     * Any parse error is swallowed and leaves the fields already set in place. Note the mapping:
     * "no" becomes the token and "id" the level.
     */
    public static void parseInfo(PriceState priceState, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            priceState.setStatus(JsonUtils.getInt(obj, "status"));
            priceState.setToken(JsonUtils.getString(obj, "no"));
            priceState.setModel(JsonUtils.getString(obj, "model"));
            priceState.setLevel(JsonUtils.getInt(obj, "id"));
        } catch (Exception e) {}
    }

    /**
     * The nested loops follow the reply: productList, then each product's optionList, then each
     * option's answerList. All three arrays are required; a missing one throws, the catch drops
     * everything, and priceState keeps its previous option.
     */
    public static void parseProductList(PriceState priceState, String json) {
        try {
            ProductSelection productSelection = new ProductSelection();
            ArrayList<Product> productList = new ArrayList<>();
            JSONObject obj = new JSONObject(json);
            JSONArray products = obj.getJSONArray("productList");
            JSONObject jsonObject;
            JSONArray optionList;
            JSONObject jsonOption;
            ProductOption productOption;
            Product currentProduct;
            ArrayList<ProductOption> options;
            JSONArray answerList;
            JSONObject jsonAnswer;
            AnswerOption answer;
            ArrayList<AnswerOption> answers;
            for (int i = 0; i < products.length(); i++) {
                jsonObject = products.getJSONObject(i);
                currentProduct = new Product();
                currentProduct.setId(JsonUtils.getInt(jsonObject, "id"));
                currentProduct.setName(JsonUtils.getString(jsonObject,"name"));
                currentProduct.setIcon(JsonUtils.getString(jsonObject, "icon"));
                options = new ArrayList<>();
                optionList = jsonObject.getJSONArray("optionList");
                for (int p = 0; p < optionList.length(); p++) {
                    jsonOption = optionList.getJSONObject(p);
                    productOption = new ProductOption();
                    productOption.setName(JsonUtils.getString(jsonOption, "name"));
                    productOption.setKey(JsonUtils.getString(jsonOption, "key"));
                    productOption.setId(JsonUtils.getInt(jsonOption, "id"));
                    // Every option starts with no answer chosen; selectDefaultAnswer or
                    // ProductSelection.applySelections can set one afterwards.
                    productOption.setSelectedIndex(-1);
                    // The reply key is lower-case conftype.
                    productOption.setConfType(JsonUtils.getString(jsonOption, "conftype"));
                    answerList = jsonOption.getJSONArray("answerList");
                    answers = new ArrayList<>();
                    for (int q = 0; q < answerList.length(); q++) {
                        answer = new AnswerOption();
                        jsonAnswer = answerList.getJSONObject(q);
                        answer.setId(JsonUtils.getInt(jsonAnswer, "id"));
                        answer.setKey(JsonUtils.getString(jsonAnswer, "key"));
                        answer.setName(JsonUtils.getString(jsonAnswer, "name"));
                        // show is kept as a number, and ProductOption.selectDefaultAnswer treats 0
                        // as the default answer.
                        answer.setShow(JsonUtils.getInt(jsonAnswer, "show"));
                        answer.setUrl(JsonUtils.getString(jsonAnswer, "url"));
                        answers.add(answer);
                    }
                    productOption.setAnswers(answers);
                    options.add(productOption);
                }
                currentProduct.setOptions(options);
                productList.add(currentProduct);
            }
            productSelection.setProducts(productList);
            // Picks the first product. If the list is empty, setSelectedIndex rejects 0, and the
            // index stays at its initial 0 anyway.
            productSelection.setSelectedIndex(0);
            // Stored only after the whole reply has parsed, so a failure never leaves a half-built
            // selection.
            priceState.setOption(productSelection);
        } catch (Exception e) {

        }
    }
}
