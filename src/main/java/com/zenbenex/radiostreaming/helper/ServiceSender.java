/*
 * Holds the context and service class that are needed to build explicit intents for a service, and
 * returns them through getters.
 */
package com.zenbenex.radiostreaming.helper;

import android.content.Context;

public class ServiceSender {
    private Context context;
    private Class<?> serviceClass;

    public ServiceSender(Context context, Class<?> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public Context getContext(){
        return context;
    }

    public Class<?> getServiceClass(){
        return serviceClass;
    }
}
