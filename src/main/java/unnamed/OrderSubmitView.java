/*
 * Screen callbacks used while submitting an order: the payment method, the submit result, prompts,
 * dialogs with a confirm-button label, messages and toasts.
 */
package unnamed;

import com.talrelor.recycle.modelreflact.Payway;
import com.talrelor.recycle.modelreflact.SubmitOrderResponseModel;

public interface OrderSubmitView {
    void showPayway(Payway payway);
    void showSubmitResult(SubmitOrderResponseModel responseModel);
    void showPrompt(String titie,String msg);
    void showDialog(String title,String content,String btnOKString);
    void showMessage(String msg);
    void showToast(String msg);
    void hideLoading();
}
