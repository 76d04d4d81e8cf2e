/*
 * Receives push broadcasts and drops any intent whose PUSH_TARGET_PACKAGE extra fails
 * Config.isSamePackageName for this app. For the RTF push action it shows the serialized
 * MessageModel in a long toast and logs it.
 */
package com.belvatro.woool.guaji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belvatro.jf.sdk.push.config.Config;
import com.belvatro.jf.sdk.push.model.MessageModel;

public class RtfReceiver extends BroadcastReceiver {
    private static final String TAG = RtfReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String targetPackage = intent.getStringExtra("PUSH_TARGET_PACKAGE");
        Log.i(TAG, "RtfReceiver"+intent.getAction()+"target_packet"+targetPackage);
        // The package check runs before the action test, so a mismatched target returns early
        // whatever the action is.
        if(!Config.isSamePackageName(context,targetPackage)){//包名不一致时不处理
            Log.w(TAG, "rtfReceive cant't do anything _ctx"+context.getPackageName()+"target_package"+targetPackage);
            return;
        }
        // Only the RTF action is handled; any other action that passes the package check is just
        // logged above.
        if("com.belvatro.jf.sdk.push.intent.action.RTF".equals(intent.getAction())){
            final MessageModel model = (MessageModel) intent.getSerializableExtra("PUSH_MESSAGE");
            Toast.makeText(context,model.serializ(),Toast.LENGTH_LONG).show();
            Log.i(TAG,"Receiver:"+model.serializ());
        }
    }
}
