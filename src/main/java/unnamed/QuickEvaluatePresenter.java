/*
 * Starts price evaluation for a product id and model name. An OptionCallback is set on the shared
 * ApiClient instance, then the product's option list is fetched on a background thread and
 * examined on the UI thread. An unsupported model gets a toast. A selection with id 7004 and no
 * options is priced at once with a placeholder option. Anything else opens the manual selection
 * screen. Options reported later through the callback are priced on a new thread and shown in
 * EvaluatePriceActivity. The view's loading indicator is hidden after whichever branch runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.renralia.phone_recycle.activity.EvaluatePriceActivity;

import java.util.ArrayList;

public class QuickEvaluatePresenter extends BasePresenter {

    private QuickEvaluateView view;

    public QuickEvaluatePresenter(Activity activity, QuickEvaluateView view) {
        super(activity);
        this.view = view;
    }

    public void evaluate(final int id, final String modelName) {
        new Thread() {
            public void run() {
                // The callback prices the reported selection on a new thread, then passes the
                // price, the selection and modelName to EvaluatePriceActivity.
                ApiClient.getInstance().setListener(new OptionCallback() {
                    @Override
                    public void onOptionResult(final ProductSelection optionSelection) {
                        new Thread() {
                            @Override
                            public void run() {
                                int price = ApiClient.getInstance().evaluatePrice(optionSelection);
                                Intent intent = new Intent(activity, EvaluatePriceActivity.class);
                                intent.putExtra("KEY_PRICE", price);
                                intent.putExtra("KEY_OPTION", optionSelection);
                                intent.putExtra("KEY_MODEL_NAME", modelName);
                                // The extra is only put for a price of exactly 0. For other prices
                                // it is absent, and the receiver's default applies.
                                if (price == 0) {
                                    intent.putExtra("KEY_CAN_CONTINUE", false);
                                }
                                activity.startActivity(intent);

                            }
                        }.start();
                    }
                });

                final ProductSelection selection = ApiClient.getInstance().getOptionList(id);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked first: a selected id of -1 with a null or empty option list ends
                        // with the toast only.
                        if ((selection.getSelectedId() == -1 && (selection.getSelectedOptions() == null || selection.getSelectedOptions().size() == 0))) {
                            ToastUtil.show(activity, R.string.not_support_this_phone);
                        } else if (selection.getSelectedId() == 7004 && (selection.getSelectedOptions() == null || selection.getSelectedOptions().size() == 0)) {
                            new Thread() {
                                public void run() {
                                    // Builds a single placeholder option, id 1000 with one answer
                                    // of id 1000 at index 0, and appends it to the selection
                                    // before pricing.
                                    ProductOption option = new ProductOption();
                                    option.setId(1000);
                                    option.setSelectedIndex(0);
                                    ArrayList<AnswerOption> answers = new ArrayList<AnswerOption>();
                                    AnswerOption answer = new AnswerOption();
                                    answer.setId(1000);
                                    answer.setKey("test");
                                    answer.setName("testname");
                                    answers.add(answer);
                                    option.setAnswers(answers);
                                    // A null option list on the product at getSelectedIndex() is
                                    // replaced with an empty one before the placeholder goes in.
                                    if (selection.getSelectedOptions() == null) {
                                        selection.getProducts().get(selection.getSelectedIndex()).setOptions(new ArrayList<ProductOption>());
                                    }
                                    selection.getSelectedOptions().add(option);
                                    int price = ApiClient.getInstance().evaluatePrice(selection);
                                    Intent intent = new Intent(activity, EvaluatePriceActivity.class);
                                    intent.putExtra("KEY_PRICE", price);
                                    intent.putExtra("KEY_OPTION", selection);
                                    intent.putExtra("KEY_MODEL_NAME", activity.getString(R.string.public_model));
                                    // In this path any price at or below 0 sets the extra, not
                                    // only exactly 0.
                                    if(price <= 0) {
                                        intent.putExtra("KEY_CAN_CONTINUE", false);
                                    }
                                    activity.startActivity(intent);
                                }
                            }.start();
                        } else {
                            // Other selections open the manual selection screen with the
                            // application context rather than this activity.
                            ActivityLauncher.launchArtificialSelect(activity.getApplicationContext(), selection);
                        }
                        view.hideLoading();
                    }
                });
            }
        }.start();
    }
}
