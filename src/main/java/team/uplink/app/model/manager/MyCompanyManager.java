package team.uplink.app.model.manager;

import android.content.Context;

import team.uplink.app.MyApplication;
import team.uplink.app.model.objects.CompanySettings;

/**
 * The company's prefix and broker. The broker is CompanySettings' host and port over TLS unless
 * the setting "broker" in the SharedPreferences "company" points at another one.
 */
public class MyCompanyManager {

    public static final String PREFERENCES = "company";
    public static final String KEY_BROKER = "broker";

    private static final MyCompanyManager INSTANCE = new MyCompanyManager();

    public static MyCompanyManager getInstance() {
        return INSTANCE;
    }

    public String getPrefix() {
        return CompanySettings.PREFIX;
    }

    public String getBrokerUri() {
        return MyApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_BROKER,
                "ssl://" + CompanySettings.BROKER_HOST_NAME + ":" + CompanySettings.BROKER_PORT_NUMBER);
    }
}
