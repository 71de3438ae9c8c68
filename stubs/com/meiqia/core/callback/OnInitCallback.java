/* Stand-in for Meiqia's init callback (com.meiqia.core.callback.OnInitCallback): the customer-service chat is not served here. */
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
