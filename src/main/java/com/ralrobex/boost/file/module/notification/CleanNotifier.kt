/*
 * Posts four kinds of custom-layout notifications: junk or handset, boost, cooler and charge
 * guide. Each kind has its own notification id and PendingIntent request code (1 to 4), a
 * RemoteViews body, and a tap intent that opens one activity in a new task. A NotificationManager
 * and, on Android O and later, a channel with id "channel" are set up once in init, and every
 * builder uses that channel id. Each show method first cancels its earlier notification with the
 * same id, then posts, and stores the show time in PrefsHelper under a key for its kind.
 */
package com.ralrobex.boost.file.module.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews

import com.ralrobex.boost.file.R
import com.ralrobex.boost.file.app.App
import com.ralrobex.boost.file.base.prefs.PrefsHelper
import com.ralrobex.boost.file.stats.StatsReporter
import com.ralrobex.boost.file.ui.boost.BoostActivity
import com.ralrobex.boost.file.ui.cleanup.TrashScaningActivity
import com.ralrobex.boost.file.ui.cooldown.CooldownScanActivity
import com.ralrobex.boost.file.ui.main.MainActivity
import com.ralrobex.boost.file.ui.phonehandset.PhoneHandSetActivity

object CleanNotifier {


	/**
	 * Two format strings that both take the size argument; buildNotifyText picks one at random for
	 * every type except 2.
	 */
	private val junkMessageResIds = arrayOf(R.string.trash_notify_junk_fild_found, R.string.trash_notify_junk_system_found)
	/**
	 * Read during object initialization, so App.getAppContext() must already return a usable
	 * context the first time any member of CleanNotifier is touched.
	 */
	private val appName = App.getAppContext().getString(R.string.app_name)
	private var notificationManager: NotificationManager? = null

	init {
		// The non-null cast here throws if the service is missing, so once init completes the ?.
		// calls below only guard the declared nullable type.
		notificationManager = App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

		val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NotificationManager.IMPORTANCE_HIGH
		} else {
			NotificationManager.IMPORTANCE_LOW
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The id "channel" must match the id given to every NotificationCompat.Builder below.
			// Re-creating a channel that already exists does not change its importance.
			val notificationChannel = NotificationChannel("channel", appName, importance)
			notificationManager?.createNotificationChannel(notificationChannel)
		}
	}

	/**
	 * Tap target for junk notifications of every type except 2. FLAG_ACTIVITY_NEW_TASK is needed
	 * because the activity is started from an application context, not from an activity.
	 */
	private fun createTrashScanIntent(): Intent {
		val trashIntent = Intent(App.getAppContext(), TrashScaningActivity::class.java)
		trashIntent.putExtra("clean_extra_fram", 3);// 来自通知栏
		trashIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		return trashIntent
	}

	private fun createPhoneHandsetIntent(): Intent {
		val phoneHandsetIntent = Intent(App.getAppContext(), PhoneHandSetActivity::class.java)
		phoneHandsetIntent.putExtra("clean_extra_fram", 4);// 来自通知栏
		phoneHandsetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		return phoneHandsetIntent
	}

	private fun buildNotifyText(size: String, type: Int) : String {
		val messageText: String
		// Type 2 takes a random line from a string array and ignores size; every other type
		// formats size into one of the two junk messages.
		if (2 == type) {
			val array = App.getAppContext().resources.getStringArray(R.array.phone_handset_notify_content_text)
			// Math.random()*10 gives 0 to 9, reduced modulo the array length; e.g. 7 with three
			// entries gives index 1. The array must not be empty, since % 0 throws
			// ArithmeticException.
			messageText = array[(Math.random() * 10).toInt() % array.size]
		} else {
			// With two ids the index follows parity; e.g. a draw of 5 gives 5 % 2 = 1, the second
			// message.
			val textIndex = (Math.random() * 10).toInt() % junkMessageResIds.size
			messageText = App.getAppContext().getString(junkMessageResIds[textIndex], size)
		}
		return messageText
	}


	private fun buildJunkRemoteViews(message: CharSequence, type : Int): RemoteViews {

		val remoteViews = RemoteViews(App.getAppContext().packageName, R.layout.clean_notify_remote_layout)
		// Type 1 and the else branch set identical views; only type 2 changes the button text and
		// icon.
		when (type) {
			1 -> {
				remoteViews.setTextViewText(R.id.clean_notify_button, App.getAppContext().getString(R.string.trash_notify_junk_clean))
				remoteViews.setTextViewText(R.id.clean_notify_text, message)
				remoteViews.setImageViewResource(R.id.clean_notify_icon, R.mipmap.ic_trash_clean_notify_icon)
			}
			2 -> {
				remoteViews.setTextViewText(R.id.clean_notify_button, App.getAppContext().getString(R.string.phone_handset_notify_button_text))
				remoteViews.setTextViewText(R.id.clean_notify_text, message)
				remoteViews.setImageViewResource(R.id.clean_notify_icon, R.mipmap.ic_sdcard_clean_notify_icon)
			}
			else -> {
				remoteViews.setTextViewText(R.id.clean_notify_button, App.getAppContext().getString(R.string.trash_notify_junk_clean))
				remoteViews.setTextViewText(R.id.clean_notify_text, message)
				remoteViews.setImageViewResource(R.id.clean_notify_icon, R.mipmap.ic_trash_clean_notify_icon)
			}
		}
		return remoteViews
	}

	fun showJunkNotification(size: String, type: Int) {

		// Types 1 and 2 share id 1, so a new junk notice replaces any earlier one of either type.
		// Unlike the other show methods, the timestamp is stored before posting.
		notificationManager?.cancel(1)
		PrefsHelper.putLong("last_clean_notify_time", System.currentTimeMillis())

		val notification = NotificationCompat.Builder(App.getAppContext(), "channel")

		// PRIORITY_MAX from API 20 up, HIGH below. Builder priority only matters before Android O;
		// from O on, the channel's importance decides.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			notification.setPriority(NotificationCompat.PRIORITY_MAX)
		} else {
			notification.setPriority(NotificationCompat.PRIORITY_HIGH)
		}
		notification.setWhen(System.currentTimeMillis())
		val messageText = buildNotifyText(size, type)
		val smallView = buildJunkRemoteViews(messageText, type)
		notification.setContent(smallView)
		// Type 2 reports clean_push2_show and opens the handset screen; every other type reports
		// clean_push1_show and opens trash scanning.
		if (2 == type) {
			StatsReporter.report("clean_push2_show")
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1, so a tap
			// always delivers the freshly built extras. FLAG_IMMUTABLE stops the receiving side
			// from changing the intent.
			notification.setContentIntent(PendingIntent.getActivity(App.getAppContext(), 1, createPhoneHandsetIntent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

		} else {
			StatsReporter.report("clean_push1_show")
			notification.setContentIntent(PendingIntent.getActivity(App.getAppContext(), 1, createTrashScanIntent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
		}

		// 小图标
		notification.setSmallIcon(R.mipmap.notificaiton_logo)//必须的
		// Tapping the notification dismisses it as well as launching the content intent.
		notification.setAutoCancel(true)

		// 创建通知对象
		notificationManager?.notify(1, notification.build())
	}

	fun showBoostNotification() {

		// Id 2 and request code 2 keep this apart from junk notices. It still writes the same
		// last_clean_notify_time key as showJunkNotification, but only after posting.
		notificationManager?.cancel(2)
		val notification = NotificationCompat.Builder(App.getAppContext(), "channel")

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			notification.setPriority(NotificationCompat.PRIORITY_MAX)
		} else {
			notification.setPriority(NotificationCompat.PRIORITY_HIGH)
		}
		notification.setWhen(System.currentTimeMillis())

		notification.setContent(buildBoostRemoteViews())
		notification.setContentIntent(PendingIntent.getActivity(App.getAppContext(), 2, createBoostIntent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

		// 小图标
		notification.setSmallIcon(R.mipmap.notificaiton_logo)//必须的
		notification.setAutoCancel(true)

		// 创建通知对象
		notificationManager?.notify(2, notification.build())
		PrefsHelper.putLong("last_clean_notify_time", System.currentTimeMillis())
	}


	fun showCoolerNotification(size: String) {

		notificationManager?.cancel(3)
		val notification = NotificationCompat.Builder(App.getAppContext(), "channel")

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			notification.setPriority(NotificationCompat.PRIORITY_MAX)
		} else {
			notification.setPriority(NotificationCompat.PRIORITY_HIGH)
		}
		notification.setWhen(System.currentTimeMillis())

		notification.setContent(buildCoolerRemoteViews(size))
		notification.setContentIntent(PendingIntent.getActivity(App.getAppContext(), 3, createCoolerIntent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

		// 小图标
		notification.setSmallIcon(R.mipmap.notificaiton_logo)//必须的
		notification.setAutoCancel(true)

		// 创建通知对象
		notificationManager?.notify(3, notification.build())
		// The cooler kind uses its own timestamp key, so its time is tracked apart from the junk
		// and boost time.
		PrefsHelper.putLong("notify_cooler_notify_show_last_time", System.currentTimeMillis())
	}

	/**
	 * Each create*Intent method puts its source marker under a different extra key: boost_from,
	 * cooler_from, from_which, or clean_extra_fram for the two scan screens.
	 */
	private fun createBoostIntent(): Intent {
		val intent = Intent(App.getAppContext(), BoostActivity::class.java)
		intent.putExtra("boost_from", 1)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		return intent
	}

	private fun createCoolerIntent(): Intent {
		val intent = Intent(App.getAppContext(), CooldownScanActivity::class.java)
		intent.putExtra("cooler_from", 1)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		return intent
	}

	private fun buildBoostRemoteViews(): RemoteViews {

		val remoteViews = RemoteViews(App.getAppContext().packageName, R.layout.boost_notify_remote_layout)

		remoteViews.setTextViewText(R.id.boost_notify_button, App.getAppContext().getString(R.string.boost))
		remoteViews.setTextViewText(R.id.boost_notify_text, App.getAppContext().resources.getString(R.string.boost_notify_title))
		remoteViews.setImageViewResource(R.id.boost_notify_icon, R.mipmap.ic_boost_notify_icon)
		return remoteViews
	}

	/**
	 * The parameter named type is the size string from showCoolerNotification, formatted into the
	 * description text.
	 */
	private fun buildCoolerRemoteViews(type: String): RemoteViews {

		val remoteViews = RemoteViews(App.getAppContext().packageName, R.layout.cooler_notify_remote_layout)

		remoteViews.setTextViewText(R.id.cooler_notify_button, App.getAppContext().getString(R.string.cooler))
		remoteViews.setTextViewText(R.id.cooler_notify_title, App.getAppContext().resources.getString(R.string.cooler_notification_title))
		remoteViews.setTextViewText(R.id.cooler_notify_des, App.getAppContext().resources.getString(R.string.cooler_notification_des, type))
		remoteViews.setImageViewResource(R.id.cooler_notify_icon, R.mipmap.ic_cooler_notify_icon)
		return remoteViews
	}

	fun showChargeGuideNotification() {

		notificationManager?.cancel(4)
		val notification = NotificationCompat.Builder(App.getAppContext(), "channel")

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			notification.setPriority(NotificationCompat.PRIORITY_MAX)
		} else {
			notification.setPriority(NotificationCompat.PRIORITY_HIGH)
		}
		notification.setWhen(System.currentTimeMillis())

		notification.setContent(buildChargeGuideRemoteViews())
		notification.setContentIntent(PendingIntent.getActivity(App.getAppContext(), 4, createMainIntent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

		// 小图标
		notification.setSmallIcon(R.mipmap.notificaiton_logo)//必须的
		notification.setAutoCancel(true)

		// 创建通知对象
		notificationManager?.notify(4, notification.build())
		PrefsHelper.putLong("key_last_show_guide_charge_notify", System.currentTimeMillis())
		// A show counter, read and written back separately; when the key is absent it starts from
		// 0, so the first show stores 1.
		PrefsHelper.putInt("key_show_guide_charge_times_notify", PrefsHelper.getInt("key_show_guide_charge_times_notify", 0) + 1)
		StatsReporter.report("charge_monitor_guide_push_show")
	}

	private fun buildChargeGuideRemoteViews(): RemoteViews {

		// The layout is used as inflated, with no text or image set, unlike the other builders.
		val remoteViews = RemoteViews(App.getAppContext().packageName, R.layout.guide_charge_notify_layout)
		return remoteViews
	}

	private fun createMainIntent(): Intent {
		val main = Intent(App.getAppContext(), MainActivity::class.java)
		main.putExtra("from_which", 1)
		main.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		return main
	}

}
