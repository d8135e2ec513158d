package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Options of one product (app/product/getOptions), laid out as the options of app/product/vp:
 * {"name":str,"optionList":[{"id","name","key","conftype","answerList":[{"id","key","name","show","url"}]}]},
 * and the answers sent to app/product/evaluate: {"productId":int,"answerList":[{"optionId","answerId"}]}.
 */
public class OptionParser {
    public OptionParser() {}

    /**
     * No product: getSelectedId() is -1 and getSelectedOptions() is null.
     */
    public static ProductSelection emptyOptions() {
        return new ProductSelection();
    }

    /**
     * One product with the given id, its options with no answer chosen. A missing "optionList" or
     * "answerList" gives the empty selection.
     */
    public static ProductSelection parseOptions(int productId, String json) {
        try {
            JSONObject object = new JSONObject(json);
            Product product = new Product();
            product.setId(productId);
            product.setName(JsonUtils.getString(object, "name"));
            ArrayList<ProductOption> options = new ArrayList<>();
            JSONArray optionList = object.getJSONArray("optionList");
            for (int p = 0; p < optionList.length(); p++) {
                JSONObject jsonOption = optionList.getJSONObject(p);
                ProductOption option = new ProductOption();
                option.setId(JsonUtils.getInt(jsonOption, "id"));
                option.setName(JsonUtils.getString(jsonOption, "name"));
                option.setKey(JsonUtils.getString(jsonOption, "key"));
                option.setConfType(JsonUtils.getString(jsonOption, "conftype"));
                option.setSelectedIndex(-1);
                JSONArray answerList = jsonOption.getJSONArray("answerList");
                ArrayList<AnswerOption> answers = new ArrayList<>();
                for (int q = 0; q < answerList.length(); q++) {
                    JSONObject jsonAnswer = answerList.getJSONObject(q);
                    AnswerOption answer = new AnswerOption();
                    answer.setId(JsonUtils.getInt(jsonAnswer, "id"));
                    answer.setKey(JsonUtils.getString(jsonAnswer, "key"));
                    answer.setName(JsonUtils.getString(jsonAnswer, "name"));
                    answer.setShow(JsonUtils.getInt(jsonAnswer, "show"));
                    answer.setUrl(JsonUtils.getString(jsonAnswer, "url"));
                    answers.add(answer);
                }
                option.setAnswers(answers);
                options.add(option);
            }
            product.setOptions(options);
            ArrayList<Product> products = new ArrayList<>();
            products.add(product);
            ProductSelection selection = new ProductSelection();
            selection.setProducts(products);
            return selection;
        } catch (Exception e) {
            LibLogger.error(e.toString());
            return emptyOptions();
        }
    }

    /**
     * The chosen product and, for each of its options with an answer chosen, the answer's id.
     */
    public static String buildEvaluateJson(ProductSelection selection) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", selection.getSelectedId());
            JSONArray answerList = new JSONArray();
            ArrayList<ProductOption> options = selection.getSelectedOptions();
            if (options != null) {
                for (ProductOption option : options) {
                    if (option.getSelectedAnswerId() != -1) {
                        JSONObject answer = new JSONObject();
                        answer.put("optionId", option.getId());
                        answer.put("answerId", option.getSelectedAnswerId());
                        answerList.put(answer);
                    }
                }
            }
            json.put("answerList", answerList);
            return json.toString();
        } catch (Exception e) {
            LibLogger.error(e.toString());
            return "{}";
        }
    }
}
