/*
 * Reports a batch image upload as one list of per-image results.
 */
package com.wellevia.activity.cos.callback;

import com.wellevia.activity.bean.open.CosUploadImageResult;
import java.util.List;

public interface ICosUploadImageListCallback {
    void onResult(List<CosUploadImageResult> resultList);
}
