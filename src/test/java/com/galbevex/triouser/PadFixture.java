package com.galbevex.triouser;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBProduct;
import com.galbevex.pkbasicfunclib.dispatcher.SingleThreadTaskFlowDispatcher;
import com.galbevex.stubs.PadStub;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProductDBAdapter;
import com.galbevex.triouser.utils.DeviceUtils;
import com.obvora.galbevex.painkaremodule.flow.IBluetoothLeFlow;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the tests that drive the app against the stand-in pad.
 */
public class PadFixture {
    public static final String PRODUCT_ID = "001801001000";
    public static final String ACTION = "com.obvora.galbevex.individualver.bc.action.ble.response";

    /** The broadcasts of a run, "from type [String param]", and the Parcelable results by sender. */
    public final List<String> events = new ArrayList<>();
    public final Map<String, Object> results = new HashMap<>();

    /**
     * The rows registration and pairing leave (product 1, device 1) and protocols.db as the first
     * start copies it from the assets.
     */
    public static void registerAndPair(Context context, boolean paired) throws Exception {
        freshLocalBroadcasts();
        DBProduct product = new DBProduct();
        product.setProduct_id(PRODUCT_ID);
        product.setProduct_type("PK");
        product.setProduct_status("0");
        new ProductDBAdapter(context).insert(product);
        if (paired) {
            DBDevice device = new DBDevice();
            device.setDevice_name(new DeviceUtils().getBLEName(PRODUCT_ID));
            device.setDevice_address(PadStub.ADDRESS);
            device.setDevice_id(PRODUCT_ID);
            device.setDevice_type("pad");
            device.setProduct_id_fk(1);
            new DeviceDBAdapter(context).insert(device);
        }
        context.getDatabasePath("protocols.db").getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("databases/protocols.db")) {
            Files.copy(in, context.getDatabasePath("protocols.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * LocalBroadcastManager is one per process and outlives each test's application: drop the
     * receivers of screens earlier tests left, which would take this test's broadcasts.
     */
    public static void freshLocalBroadcasts() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Records every broadcast on {@link #ACTION} but the notifications. */
    public PadFixture listen(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String type = intent.getStringExtra("msg.type");
                if (!"msg.type.notification".equals(type)) {
                    Object param = intent.getExtras().get("msg.param");
                    if (param != null && !(param instanceof String)) {
                        results.put(intent.getStringExtra("msg.from"), param);
                    }
                    events.add(intent.getStringExtra("msg.from") + " " + type + (param instanceof String ? " " + param : ""));
                }
            }
        }, new IntentFilter(ACTION));
        return this;
    }

    /** Runs the main looper (and real time) until the condition holds or the time is up. */
    public static void waitFor(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the flows, in order, on a dispatcher with a short tick until each has stopped. */
    public PadFixture run(Context context, IBluetoothLeFlow... flows) throws InterruptedException {
        SingleThreadTaskFlowDispatcher dispatcher = new SingleThreadTaskFlowDispatcher(50);
        dispatcher.start(context, ACTION);
        long stops = events.stream().filter(e -> e.endsWith("msg.type.stop ")).count() + flows.length;
        for (IBluetoothLeFlow flow : flows) {
            flow.setDevice(null, PadStub.ADDRESS);
            dispatcher.addTask(flow);
        }
        waitFor(() -> events.stream().filter(e -> e.endsWith("msg.type.stop ")).count() >= stops, 30000L * flows.length);
        dispatcher.stop();
        return this;
    }
}
