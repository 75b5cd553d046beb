/*
 * Handles push broadcasts by turning a JSON payload into a PushEvent and acting on its message
 * type. Dynamic, attention, acquaintance, friend-request and red-packet events are put at the
 * front of lists stored in SharedPreferences, and each then raises a user notification. A kickout
 * push calls the server and, on a matching reply code, clears the local session and opens the
 * login screen. After the type switch, every event that parsed is posted on EventBus, including
 * types whose cases do nothing.
 */
package com.quasanix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.quasanix.app.Constant;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.login.LoginActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.message.FriendsNewActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推送消息接收器
 * 
 */
public class PushReceiver extends BroadcastReceiver{

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Only action 10001 carries a payload that is processed; any other action value falls to
		// the default and does nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decodes the bytes with the platform default charset. The same text is parsed
				// below as a PushEvent and, for red packets, parsed a second time as a richer
				// type.
				String data = new String(payload);
				
				System.out.println("PUSH:"+data);
				
				// If parsing yields null, nothing further runs for this broadcast, not even the
				// EventBus post.
				PushEvent info = GsonUtils.toBean(data, PushEvent.class);
				
				if(info!=null){
					
					switch (info.getMsgType()) {
					case PushConfig.PUSH_TYPE_MSG_DYANMIC_BE_LIKED:
						// Copying into a new ArrayList makes add(0, ...) work whatever list type
						// the getter returns, and a null result starts an empty list.
						List<PushEvent> infos =SharedPreferencesUtils.PushDataUtils.getPushDynamic();
						
						if(infos == null){
							infos = new ArrayList<PushEvent>();
						}else{
							infos= new ArrayList<PushEvent>(infos);
						}
						
						// Newest first: a stored [A, B] becomes [info, A, B]. The whole list is
						// written back, and nothing here caps its length.
						infos.add(0, info);
						
						SharedPreferencesUtils.save("_push_dynamic", GsonUtils.toJsonString(infos));
						
						PushConfig.DYNAMIC_COUNT++;
						// The text depends on isFriend; the dynamic id is passed so the
						// notification can refer to that dynamic.
						AlertUtils.showDynamicNotification(context, info.isFriend()?"有好友赞了你的动态，快去看看吧！":"有人赞了你的动态，快去看看吧！", info.getDynamicId());
						
						break;
					// Same steps as the like case, with different text; likes, comments and
					// replies all share the "_push_dynamic" list and the counter.
					case PushConfig.PUSH_TYPE_MSG_DYANMIC_BE_COMMENTED:
						
						List<PushEvent> pe =SharedPreferencesUtils.PushDataUtils.getPushDynamic();
						
						if(pe == null){
							pe = new ArrayList<PushEvent>();
						}else{
							pe= new ArrayList<PushEvent>(pe);
						}
						
						pe.add(0, info);
						
						SharedPreferencesUtils.save("_push_dynamic", GsonUtils.toJsonString(pe));
						
						PushConfig.DYNAMIC_COUNT++;
						AlertUtils.showDynamicNotification(context, info.isFriend()?"有好友评论了你的动态，快去看看吧！":"有人评论了你的动态，快去看看吧！", info.getDynamicId());
						break;
					case PushConfig.PUSH_TYPE_MSG_DYNAMIC_BE_RECOMMENTED:
						
						List<PushEvent> p =SharedPreferencesUtils.PushDataUtils.getPushDynamic();
						
						if(p == null){
							p = new ArrayList<PushEvent>();
						}else{
							p= new ArrayList<PushEvent>(p);
						}
						
						p.add(0, info);
						
						SharedPreferencesUtils.save("_push_dynamic", GsonUtils.toJsonString(p));
						PushConfig.DYNAMIC_COUNT++;
						AlertUtils.showDynamicNotification(context, info.isFriend()?"有好友回复了你的动态，快去看看吧！":"有人回复了你的动态，快去看看吧！", info.getDynamicId());
						
						break;
						
					// These types, and the other cases that only break, still reach the EventBus
					// post after the switch.
					case PushConfig.PUSH_TYPE_MSG_MARKET_SELF_BE_COMMENTED:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_MARKET_SELF_BE_RECOMMENTED:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_MARKET_OTHER_BE_ADDED_TO:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_MARKET_OTHER_BE_RCOMMENDED:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_MARKET_OTHER_BE_REMOVED_FROM:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_RELATION_YOU_BE_LIKED:

						break;
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_BE_ATTENTED_FROM_USER:
						// Attention events get their own stored list through PushDataUtils, again
						// newest first.
						List<PushEvent> pushAttention =SharedPreferencesUtils.PushDataUtils.getPushAttention();
						
						if(pushAttention == null){
							pushAttention = new ArrayList<PushEvent>();
						}else{
							pushAttention= new ArrayList<PushEvent>(pushAttention);
						}
						
						pushAttention.add(0, info);
						
						SharedPreferencesUtils.PushDataUtils.savePushAttention(GsonUtils.toJsonString(pushAttention));
						AlertUtils.showAttentionAcquaintance(context, "有人关注了你！");
						
						break;
						
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_APPLIED_FOR_FRIEND_RESULT:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_BE_ACQUAINTANCE_FROM_USER:
						List<PushEvent> pushAcquaintances =SharedPreferencesUtils.PushDataUtils.getPushAcquaintance();
						
						if(pushAcquaintances == null){
							pushAcquaintances = new ArrayList<PushEvent>();
						}else{
							pushAcquaintances= new ArrayList<PushEvent>(pushAcquaintances);
						}
						
						pushAcquaintances.add(0, info);
						
						SharedPreferencesUtils.PushDataUtils.savePushAcquaintance(GsonUtils.toJsonString(pushAcquaintances));
						AlertUtils.showContactsAcquaintance(context, "有人认识了你！");
						
						break;
						
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_BE_APPLIED_FOR_FRIEND_FROM_USER:
						// Friend requests are read as raw JSON under "_push_event", with "" as the
						// default when nothing is stored.
						String json =(String) SharedPreferencesUtils.get("_push_event", "");
						List<PushEvent> listEvents =  GsonUtils.toList(json, PushEvent[].class);
						
						if(listEvents == null){
							listEvents =  new ArrayList<PushEvent>();
						}else{
							listEvents =  new ArrayList<PushEvent>(listEvents);
							// 同一用户的旧请求只保留最新一条
							if(!listEvents.isEmpty()){
								// Removes the first stored request from the same user so that only
								// the new one is kept; for example [U5-old, U7] plus U5-new gives
								// [U5-new, U7]. The break is required, because removing inside a
								// for-each loop would throw ConcurrentModificationException on the
								// next step.
								for(PushEvent pushEvent : listEvents){
									if(pushEvent.getUserId()==info.getUserId()){
										listEvents.remove(pushEvent);
										break;
									}
								}
							}
						}
						listEvents.add(0, info);
						SharedPreferencesUtils.save("_push_event", GsonUtils.toJsonString(listEvents));
						
						PackageManager	packageManager  = context.getPackageManager();
						// The notification title is the app's own label.
						String appname = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
						String packname = context.getApplicationInfo().packageName;

						Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						NotificationCompat.Builder mBuilder =
						        new NotificationCompat.Builder(context)
						        .setSmallIcon(R.drawable.ic_notification)
						        .setSound(ringUri)
						        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
						        .setWhen(System.currentTimeMillis())
					        	.setAutoCancel(true);
						// Page 3 and sub-location 1 are the extras the main activity receives when
						// it is opened from this notification.
						Intent mIntent=new Intent(context, QuasanixMainActivity.class);
						mIntent.putExtra("page_location", 3);
						mIntent.putExtra("sub_location", 1);
						
						Intent intent1 =new Intent(context, FriendsNewActivity.class);
						
						// Builds a back stack of FriendsNewActivity over QuasanixMainActivity opened
						// at page_location 3 and sub_location 1. Pressing back from the request
						// list lands on that tab.
						Intent[] intents = {mIntent,intent1};
						// Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent
						// for later friend requests and refreshes its extras.
						PendingIntent pIntent=PendingIntent.getActivities(context,1,intents,PendingIntent.FLAG_UPDATE_CURRENT);
						
						mBuilder.setContentTitle(appname);
						mBuilder.setTicker("你有一条新的好友请求");
						mBuilder.setContentText("你有一条新的好友请求");
						mBuilder.setContentIntent(pIntent);
						Notification notification = mBuilder.build();
						NotificationManager nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						
						// The fixed id 1 makes each new friend request replace the previous
						// notification instead of adding another.
						nm.notify(1, notification);
						break;
						
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_DETAIL_RELATIONSHIP_STATE_CHANGED:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_RED_PACKET_RECIVED:
						List<PushEventRedPocket> pushEventRedPockets =SharedPreferencesUtils.PushDataUtils.getPushRedPocket();
						
						if(pushEventRedPockets == null){
							pushEventRedPockets = new ArrayList<PushEventRedPocket>();
						}else{
							pushEventRedPockets= new ArrayList<PushEventRedPocket>(pushEventRedPockets);
						}
						
						// The same payload is parsed again as PushEventRedPocket. That bean is
						// stored and posted here, and the generic info is also posted below, so
						// subscribers of either type receive it.
						PushEventRedPocket bean = GsonUtils.toBean(data, PushEventRedPocket.class);
						
						pushEventRedPockets.add(0, bean);
						
						SharedPreferencesUtils.PushDataUtils.savePushRedPocket(GsonUtils.toJsonString(pushEventRedPockets));
						EventBus.getDefault().post(bean);
						AlertUtils.showMyWallet(context, "你收到一个红包！");
						break;
						
					case PushConfig.PUSH_TYPE_MSG_ACTIVITY_BE_RECOMENDED_FROM_USER:
						break;
						
					case PushConfig.PUSH_TYPE_MSG_KICKOUT:
						// The kickout call runs asynchronously with tag 0. This case breaks at
						// once, and the logout happens later in the callback.
						ApiManager.kickout(0, new HttpClient.HttpResponseHandler() {
							
							@Override
							public void onResponseSuccess(int tag, String content) {
								
								ResponseBaseBean bean = GsonUtils.toBean(content, ResponseBaseBean.class);
								
								// Local logout happens only when the reply parses and its code is
								// "0001"; any other code, and the empty failure callback, leave
								// the session untouched.
								if(bean!=null &&bean.getCode().equals("0001")){
									// Logout ends the chat session, removes the stored user and
									// pending friend requests, and zeroes both ids held by the
									// application.
									EMChatManager.getInstance().logout();
									SharedPreferencesUtils.remove("_user_bean");
									SharedPreferencesUtils.remove("_push_event");	
									QuasanixBaseApplication.getInstance().getUserBean().setUserId(0);
									QuasanixBaseApplication.getInstance().getUserBean().setId(0);
									
									Intent in = new Intent(context,LoginActivity.class);
									// FLAG_ACTIVITY_NEW_TASK is needed because the context here is
									// a receiver's context, not an Activity.
									in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									in.putExtra("is_kickout", true);
									context.startActivity(in);
									
									// Listeners registered for ROOT_FILTER receive root_update 1
									// once the session has been cleared.
									Intent cIntent = new Intent(Constant.Activity.ROOT_FILTER);
									cIntent.putExtra("root_update", 1);
									context.sendBroadcast(cIntent);
								}
								
							}
							
							@Override
							public void onResponseFailure(int tag, int statusCode, String content) {
								
							}
						});
						
						break;
						
					default:
						
						break;
					}
					
					// Posted for every parsed event regardless of its type, after any storage or
					// notification work above.
					EventBus.getDefault().post(info);
				}
			}

			break;
		default:
			break;
		}
	
	}
}
