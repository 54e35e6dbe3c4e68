/*
 * Starts the analytics SDK when the process starts and keeps the running Application in a static
 * field. onCreate first sets the instance, then starts the SDK with the fixed server address, then
 * registers the common event properties through SensorsUtils.setCommonData. That last call is made
 * after the SDK start in the same method.
 */
package zhx.application.global;

import android.app.Application;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import zhx.application.util.SensorsUtils;

/**
 * @Description 应用入口：保存实例，初始化神策数据统计
 */
public class MyApplication extends Application {

    /**
     * 神策数据接收地址，指向本机；这里不运行接收服务，未发送的事件留在设备上
     */
    private static final String SA_SERVER_URL = "http://localhost:8106/sa?project=default";

    /**
     * Null until the framework calls onCreate; after that, getInstance returns the application
     * that was last created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The SDK start comes before setCommonData, so the common properties are registered on an
        // SDK instance that already exists.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(SA_SERVER_URL));
        SensorsUtils.setCommonData(this);
    }
}
