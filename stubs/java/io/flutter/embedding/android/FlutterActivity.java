/*
 * Stand-in for Flutter's FlutterActivity: it shows no Flutter UI, only the empty FlutterView
 * stand-in; it creates the engine stand-in in onCreate, hands it to configureFlutterEngine, and on
 * destroy to cleanUpFlutterEngine before the engine goes. Dart runs from the first start: before it
 * does, the engine sends it the initial route (setInitialRoute on the JSON method channel
 * flutter/navigation), as Flutter's does.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    public FlutterView flutterView;
    private boolean dartRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterView = new FlutterView(this, flutterEngine);
        setContentView(flutterView);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String route = dartRunning ? null : getInitialRoute();
        dartRunning = true;
        if (route != null) {
            byte[] call = ("{\"method\":\"setInitialRoute\",\"args\":" + JSONObject.quote(route) + "}").getBytes(StandardCharsets.UTF_8);
            flutterEngine.getDartExecutor().send("flutter/navigation", ByteBuffer.allocateDirect(call.length).put(call), null);
        }
    }

    @Override
    protected void onDestroy() {
        cleanUpFlutterEngine(flutterEngine);
        flutterView.accessibilityBridge.release();
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The route that Dart starts on; null for Dart's default. Flutter's takes the launch intent's "route" extra. */
    public String getInitialRoute() {
        return getIntent().getStringExtra("route");
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }
}
