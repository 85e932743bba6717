// Stand-in for the AppsFlyer SDK's request listener (see com.appsflyer.AppsFlyerLib in stubs/).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int error, String message);
}
