/*
 * Asks the user for VPN consent through the system dialog and reports the outcome as a broadcast
 * on TurCommon.ACTION_REQ_VPN_PERMISSION. The broadcast is limited to this package, and TurMgr's
 * receiver turns it into a retry or a DISCONNECTED state. The activity finishes on every path and
 * never shows content of its own.
 */
package com.rensavel.turtle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.rensavel.turtle.core.TurCommon;

public class TurActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TurActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareVpn();
    }

    /**
     * 为VPN服务做准备
     */
    private void prepareVpn() {
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, 0);
        } else {
            // Consent is already held, so the activity closes without any broadcast.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        Intent resultIntent = new Intent();
        resultIntent.setAction(TurCommon.ACTION_REQ_VPN_PERMISSION);
        resultIntent.setPackage(getPackageName());
        if (result == RESULT_OK) {
            resultIntent.putExtra(TurCommon.REQ_VPN_RESULT_CODE, 1);
        } else {
            resultIntent.putExtra(TurCommon.REQ_VPN_RESULT_CODE, 0);
        }
        // Putting the same key again replaces the 1 or 0 above, so the broadcast carries the raw
        // activity result that TurMgr compares with RESULT_OK.
        resultIntent.putExtra(TurCommon.REQ_VPN_RESULT_CODE, result);
        sendBroadcast(resultIntent);
        finish();
    }
}
