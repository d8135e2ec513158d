package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Options of one product (app/product/getOptions), laid out as the product list of app/product/vp:
 * {"productList":[{"id","name","icon","optionList":[{"id","name","key","conftype","answerList":[...]}]}]},
 * and the answers sent to app/product/evaluate: {"productId":int,"answerList":[{"optionId","answerId"}]}.
 */
public class OptionParser {
    public OptionParser() {}

    /**
     * No product: getSelectedId() is -1 and getSelectedOptions() is null.
     */
    public static ProductSelection emptyOptions() {
        // A fresh ProductSelection is built on each call, so callers may change it.
        return new ProductSelection();
    }

    /**
     * The product's options with no answer chosen, read as the product list of app/product/vp
     * (the reply names the product asked for). A reply that does not parse gives the empty selection.
     */
    public static ProductSelection parseOptions(int productId, String json) {
        PriceState state = new PriceState();
        // The reply has the layout of app/product/vp, so that parser fills a throwaway PriceState
        // and its option is taken.
        ResponseParser.parseProductList(state, json);
        return state.getOption() != null ? state.getOption() : emptyOptions();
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
                    // -1 marks an option with no answer chosen; such an option is left out rather
                    // than sent.
                    if (option.getSelectedAnswerId() != -1) {
                        JSONObject answer = new JSONObject();
                        answer.put("optionId", option.getId());
                        answer.put("answerId", option.getSelectedAnswerId());
                        answerList.put(answer);
                    }
                }
            }
            json.put("answerList", answerList);
            // For example, product 12 with option 3 answered 7 gives
            // {"productId":12,"answerList":[{"optionId":3,"answerId":7}]}. With nothing answered
            // the list is empty.
            return json.toString();
        } catch (Exception e) {
            // Any failure gives an empty object, never a partial one.
            LibLogger.error(e.toString());
            return "{}";
        }
    }
}
