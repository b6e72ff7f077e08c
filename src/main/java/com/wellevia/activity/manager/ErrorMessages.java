/*
 * Maps negative SDK error codes to localized messages and wraps them into result strings. `init`
 * loads codes -1 to -6 from string resources once. `getErrorMessage` looks the code up and hands
 * code and message to `ErrorResult`, so a string still comes back before `init` or for an unknown
 * code.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.wellevia.activity.models.ErrorResult;
import com.wellevia.activity.utils.Logger;

public class ErrorMessages {

    private SparseArray<String> errorMessages;

    private ErrorMessages() {
    }

    private static class ErrorHolder {
        private static final ErrorMessages INSTANCE = new ErrorMessages();
    }

    public static ErrorMessages getInstance() {
        return ErrorMessages.ErrorHolder.INSTANCE;
    }

    /**
     * Before `init`, or for a code with no entry, `data` is null and the result string carries
     * only the code.
     */
    public String getErrorMessage(int errorCode) {
        String data = null;
        if (errorMessages != null) {
            try {
                data = errorMessages.get(errorCode);
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        return new ErrorResult(errorCode, data).toResultString();
    }

    public void init(Context context) {
        // Only the first call loads messages; later calls keep the strings resolved with the first
        // context.
        if (errorMessages == null) {
            errorMessages = new SparseArray<>();
            errorMessages.put(-1, ResourceStrings.get(context, "wp_act_error_function_not_exist"));
            errorMessages.put(-2, ResourceStrings.get(context, "wp_act_error_param"));
            errorMessages.put(-3, ResourceStrings.get(context, "wp_act_error_net"));
            errorMessages.put(-4, ResourceStrings.get(context, "wp_act_error_app_not_implement"));
            errorMessages.put(-5, ResourceStrings.get(context, "wp_act_error_cancel"));
            errorMessages.put(-6, ResourceStrings.get(context, "wp_act_error_no_permission"));
        }
    }
}
