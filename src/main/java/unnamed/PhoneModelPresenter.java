/*
 * Backs a model search screen: it looks up a brand's categories, turns hot keywords into list
 * items, and starts price evaluation for a chosen product. Network work runs on new background
 * threads, and view updates are posted with activity.runOnUiThread. Evaluation has two stages.
 * First an OptionCallback is set on the shared ApiClient instance and the option list is fetched.
 * That list then leads to a toast, an immediate price for a placeholder selection, or the option
 * selection screen. The callback prices options reported later and opens EvaluatePriceActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.renralia.phone_recycle.activity.EvaluatePriceActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneModelPresenter extends BasePresenter {

    private AreaListView view;
    private CategoryList result;

    public PhoneModelPresenter(Activity activity, AreaListView view) {
        super(activity);
        this.view = view;
    }

    public void queryModel(final String brandName) {
        new Thread() {
            public void run() {
                // A local, so the UI runnable reads this query's result even when queries overlap.
                final CategoryList result = ApiClient.getInstance().getCategories(brandName);
                // A null or empty category result only hides the loading indicator, and
                // showSubAreas is not called.
                if(result == null || result.isEmpty()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showSubAreas(result.getGroups());
                    }
                });
            }
        }.start();
    }

    public void loadRemoteHistory() {
        new Thread() {
            public void run() {
                final List<String> hotKeywords = ApiClient.getInstance().getHotKeywords();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no hot keywords the view is left as it is.
                        if (hotKeywords == null || hotKeywords.size() == 0) {
                            return;
                        }
                        // Each keyword string is wrapped in an AreaItem, the same item type the
                        // search history list uses.
                        List<AreaItem> areas = new ArrayList<AreaItem>();
                        for (String keyword : hotKeywords) {
                            areas.add(new AreaItem(keyword));
                        }
                        view.showAreas(areas);
                    }
                });
            }
        }.start();
    }

    public void evaluatePrice(final ProductItem product) {
        new Thread() {
            public void run() {
                // Set before getOptionList is called. The callback prices the reported selection
                // on a new thread, then passes the price, the selection and the product name to
                // EvaluatePriceActivity.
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
                                intent.putExtra("KEY_MODEL_NAME", product.getName());
                                // KEY_CAN_CONTINUE is only put when the price is exactly 0.
                                // Otherwise the extra is absent, and the receiving activity's
                                // default applies.
                                if (price == 0) {
                                    intent.putExtra("KEY_CAN_CONTINUE", false);
                                }
                                activity.startActivity(intent);
                            }
                        }.start();
                    }
                });
                final ProductSelection selection = ApiClient.getInstance().getOptionList(product.getId());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A selected id of -1 with a null or empty option list ends with the
                        // not_support_this_phone toast only.
                        if ((selection.getSelectedId() == -1 && (selection.getSelectedOptions() == null || selection.getSelectedOptions().size() == 0))) {
                            ToastUtil.show(activity, R.string.not_support_this_phone);
                        } else if (selection.getSelectedId() == 7004 && (selection.getSelectedOptions() == null || selection.getSelectedOptions().size() == 0)) {
                            new Thread() {
                                public void run() {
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
                                    // If the selection came back with a null option list, the
                                    // product at getSelectedIndex() is given an empty one before
                                    // the placeholder is added.
                                    if (selection.getSelectedOptions() == null) {
                                        selection.getProducts().get(selection.getSelectedIndex()).setOptions(new ArrayList<ProductOption>());
                                    }
                                    selection.getSelectedOptions().add(option);
                                    int price = ApiClient.getInstance().evaluatePrice(selection);
                                    Intent intent = new Intent(activity, EvaluatePriceActivity.class);
                                    intent.putExtra("KEY_PRICE", price);
                                    intent.putExtra("KEY_OPTION", selection);
                                    intent.putExtra("KEY_MODEL_NAME", activity.getString(R.string.public_model));
                                    // In this path a negative price also blocks continuing,
                                    // whereas the callback path checks only for exactly 0.
                                    if(price <= 0) {
                                        intent.putExtra("KEY_CAN_CONTINUE", false);
                                    }
                                    activity.startActivity(intent);
                                };
                            }.start();
                        } else {
                            // Every other selection opens the option selection screen, launched
                            // with the application context and titled with the product name.
                            ActivityLauncher.launchSelectScrollListNamed(activity.getApplicationContext(), selection, product.getName());
                        }
                        // showLoading runs after whichever branch was taken, the toast case
                        // included.
                        view.showLoading();
                    }
                });
            }
        }.start();
    }
}
