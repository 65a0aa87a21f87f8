package com.mob.pushsdk;

import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the Mob push service (not served here). It keeps the receivers and the tags, and
 * answers setAlias, addTags and getTags through the receivers' onAliasCallback and onTagsCallback,
 * later on the main looper, with operation 0 for a query and 1 for a change, and error code 0. It
 * shows no notifications.
 */
public class MobPush {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final List<MobPushReceiver> sReceivers = new ArrayList<>();
    private static final Set<String> sTags = new LinkedHashSet<>();

    public static void addPushReceiver(MobPushReceiver receiver) {
        sReceivers.add(receiver);
    }

    public static void setAlias(String alias) {
        tellReceivers(receiver -> receiver.onAliasCallback(MobSDK.getContext(), alias, 1, 0));
    }

    public static void addTags(String[] tags) {
        for (String tag : tags) {
            sTags.add(tag);
        }
        answerTags(1);
    }

    public static void getTags() {
        answerTags(0);
    }

    private static void answerTags(int operation) {
        String[] tags = sTags.toArray(new String[0]);
        tellReceivers(receiver -> receiver.onTagsCallback(MobSDK.getContext(), tags, operation, 0));
    }

    private static void tellReceivers(Consumer<MobPushReceiver> answer) {
        sHandler.post(() -> {
            for (MobPushReceiver receiver : sReceivers) {
                answer.accept(receiver);
            }
        });
    }

    /** No notification is shown by the stand-in, so there is nothing to silence. */
    public static void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
    }

    /** No notification is shown by the stand-in, in the foreground or not. */
    public static void setAppForegroundHiddenNotification(boolean hidden) {
    }

    /** No badge is shown by the stand-in. */
    public static void setShowBadge(boolean show) {
    }
}
