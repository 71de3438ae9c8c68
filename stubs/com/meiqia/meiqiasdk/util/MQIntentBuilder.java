/* Stand-in for Meiqia's chat-screen intent builder (com.meiqia.meiqiasdk.util.MQIntentBuilder): the chat it opens is the stand-in MQConversationActivity. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {

    private final Context context;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent(context, MQConversationActivity.class);
    }
}
