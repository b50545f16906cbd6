/*
 * Keeps an MQTT session alive as a foreground Android service and turns device reports into stored
 * profile changes, notifications, audio and log items. onCreate registers this object as the Mqtt
 * listener and watches the default network. onConnected starts the heartbeat monitor and
 * subscribes to every stored IMEI's "/P" and "/S" topics. onMessageArrived sends "/P" reports to
 * messageAnalyzer, which splits them by prefix, Keeloq-decodes the ciphered part and hands the
 * result to sysPrefixAnalyzer, updateSystemStatus or saveAndAlert. Those build a Profile copy and
 * write it through the updateProfile callback. Zone arrays are read from the profile, changed in
 * place by updateZoneState and armWirelessZoneState, and serialized back.
 */
package solnoNex.security.mqtt

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import solnoNex.security.FutalApplication
import solnoNex.security.MainActivity
import solnoNex.security.R
import solnoNex.security.data.InteractionMethod
import solnoNex.security.data.Item
import solnoNex.security.data.ItemsRepository
import solnoNex.security.data.Keeloq
import solnoNex.security.data.Profile
import solnoNex.security.data.SystemState
import solnoNex.security.data.WarningEvents
import solnoNex.security.data.ZoneState
import solnoNex.security.data.deserializeStringToList
import solnoNex.security.data.deserializeZoneStates
import solnoNex.security.data.isValidNumber
import solnoNex.security.data.removeAndShift
import solnoNex.security.data.serializeList
import solnoNex.security.data.serializeStates
import solnoNex.security.data.updateEventTimestamp
import solnoNex.security.data.updateWRelays
import solnoNex.security.data.buildAlarmString
import solnoNex.security.toolkit.playAudioSequence
import solnoNex.security.ui.notification.sendNotification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Android service that is also the MqttListener, so the Mqtt object calls back into it for
 * connection changes and every incoming message.
 */
class MqttService : Service(), MqttListener {

    /**
     * One id is used for the placeholder, connected and error notifications, so each new one
     * replaces the previous one in the status bar instead of stacking.
     */
    private val notificationId: Int = 4998

    /**
     * Resolved lazily, so the application object is read only when a repository call first needs
     * it, not while the service is being constructed.
     */
    internal val itemsRepository: ItemsRepository by lazy {
        (application as FutalApplication).container.itemsRepository
    }

    /**
     * Shared by the playAudioSequence calls in this service and released in onDestroy.
     */
    val mediaPlayer = MediaPlayer()

    /**
     * Registered for the default network in onCreate and unregistered in onDestroy, so it lives
     * exactly as long as the service.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // A reconnect is started only when the session is not already CONNECTED, so moving to
            // a new network while connected keeps the current session.
            if (Mqtt.connectionState.value != ConnectionState.CONNECTED) {
                // Reconnect MQTT on network change
                Log.d("FUTAL", "Network Available -> attempt to reconnect")
                Mqtt.reconnect()
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Log.d("FUTAL", "Network Lost > stop HBM > DC MQTT")
            // The heartbeat monitor is stopped before disconnecting, so its invalid-timestamp
            // callback cannot start Mqtt.reconnect while the network is down.
            CoroutineScope(Dispatchers.IO).launch {
                MqttHeartbeatManager.stopHeartbeatMonitor()
                Mqtt.disconnect()
                createErrorNotification()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Companion flag that other code can read to see whether the service exists; onDestroy
        // clears it.
        isRunning = true

        // The listener is set before startForeground, so connection callbacks that arrive early
        // still reach this service.
        Mqtt.setReceiverListener()
        Mqtt.setListener(this)


        // Create a placeholder notification
        val notification = createPlaceholderNotification()
        // startMqttService launches this service with startForegroundService, and Android expects
        // startForeground to be called soon afterward, so it happens here in onCreate.
        startForeground(notificationId, notification)

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From here on, onAvailable and onLost run for every change of the default network until
        // onDestroy unregisters the callback.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)

    }

    override fun onConnected() {
        Log.d("FUTAL", "listener in service: Connected")
        CoroutineScope(Dispatchers.IO).launch {
            // The monitor gets a 60000 ms delay, a 180000 ms validity window and the repository
            // that holds the PING timestamp written in onMessageArrived. When it reports an
            // invalid timestamp, a reconnect starts unless Mqtt.reconnectInProcess says one is
            // already running.
            MqttHeartbeatManager.startHeartbeatMonitor(
                delayTimeMillis = 60000L,
                validityTimeMillis = 180000L,
                itemsRepository = itemsRepository,
                onValidTimestamp = { },
                onInValidTimeStamp = {
                    Log.e("FUTAL", "Invalid timestamp HBeat")
                    if (!Mqtt.reconnectInProcess) {
                        Mqtt.reconnect()
                    }
                }
            )

            // first() takes one snapshot of the profiles, so a profile added later is subscribed
            // only on the next connect. Profiles with a blank IMEI are skipped.
            val imeis = itemsRepository.getAllProfileStream().first()
                .filter { it.imei.isNotBlank() }
                .map { it.imei }

            // Each IMEI gets two QoS 0 subscriptions, "<imei>/P" and "<imei>/S", with 300 ms and
            // 100 ms pauses between requests.
            for (imei in imeis) {
                delay(300)
                Mqtt.subscribe("$imei/P", 0)
                delay(100)
                Mqtt.subscribe("$imei/S", 0)
            }
        }
        // Runs at once on the calling thread, not after the subscriptions launched above have
        // finished.
        createConnectedNotification()
    }

    override fun onDisconnected() {
        Log.d("FUTAL", "listener in service: Disconnected")
        // The shared connection state is set here as well, so the heartbeat check and the network
        // callback see DISCONNECTED.
        Mqtt.setConnectionState(ConnectionState.DISCONNECTED)
        createErrorNotification()
    }

    override fun onError(error: String?) {
        Log.d("FUTAL", "Listener in service: MQTT error: $error")
        createErrorNotification()
    }

    override fun onMessageArrived(topic: String?, message: String?) {
        Log.d("FUTAL", "received in topic: $topic->$message")
        // A message without a topic or a body is dropped.
        if (topic == null || message == null) return

        try {
            // Any topic that contains "PING/" counts as a heartbeat; its payload is ignored.
            if (topic.contains("PING/")) {
                // Update the setting instance to check heartbeat
                val timeMillis = System.currentTimeMillis().toString()
                CoroutineScope(Dispatchers.IO).launch {
                    // Stores the arrival time as epoch milliseconds in text form, the value the
                    // heartbeat monitor is given the repository to check.
                    itemsRepository.upsertSetting("MQTT_HEARTBEAT_TIMESTAMP", timeMillis)
                }

            } else if (topic.contains("/P") || topic.contains("/S")) {
                // The IMEI is the text before the first slash. For "123456789012345/P" it is
                // "123456789012345"; any prefix that is not exactly 15 characters long ends
                // handling.
                val targetImei = topic.split("/")[0]
                if (targetImei.length != 15) return

                // A topic whose IMEI matches no stored profile is ignored.
                itemsRepository.getProfileByIMEI(targetImei)?.let { myProfile ->
                    if (topic.contains("/P") && message.contains("LLOITAK")) { //when publish topic is cleared
                        runBlocking(Dispatchers.IO) {
                            // Writes the profile back unchanged with false as the ignoreTimeStamp
                            // flag.
                            itemsRepository.updateProfile(myProfile, false)
                        }
                    } else if (topic.contains("/P")) {
                        // messageAnalyzer gets three callbacks. updateProfile blocks until the
                        // write is done, insertLog is fire-and-forget on IO, and
                        // refreshSystemState reads the status again by IMEI and returns "NULL"
                        // when the profile is gone.
                        messageAnalyzer(
                            context = this,
                            profile = myProfile,
                            message = message,
                            // Written before the next report is read, so it starts from this one's result.
                            updateProfile = { myNewProfile, ignoreTimeStamp ->
                                runBlocking(Dispatchers.IO) {
                                    itemsRepository.updateProfile(myNewProfile, ignoreTimeStamp)
                                }
                            },
                            insertLog = { myLogItem ->
                                CoroutineScope(Dispatchers.IO).launch {
                                    itemsRepository.insertItem(myLogItem)
                                }
                            },
                            refreshSystemState = {
                                itemsRepository.getProfileByIMEI(targetImei)?.status ?: "NULL"
                            }
                        )
                    } else if (topic.contains("/S") && message.contains("utal_System")) { //when subscribe topic is cleared
                        runBlocking(Dispatchers.IO) {
                            itemsRepository.updateProfile(myProfile, false)
                        }
                    } else if (topic.contains("/S") && myProfile.connectionStatus == "REQUESTED") {
                        runBlocking(Dispatchers.IO) {
                            val myNewProfile = myProfile.copy(connectionStatus = "PENDING")
                            itemsRepository.updateProfile(myNewProfile, true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Parse errors thrown here, such as a NumberFormatException from toInt or an index out
            // of range, are only logged. Exceptions inside the coroutines launched above are not
            // caught here.
            Log.e("FUTAL", e.message, e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY makes Android recreate the service after it is killed, possibly with a null
        // intent, which this method does not use.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // This service doesn't support binding
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        // Teardown order: network callback, heartbeat monitor, then the media player, which cannot
        // be used again after release.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        MqttHeartbeatManager.stopHeartbeatMonitor()
        mediaPlayer.release()

        stopSelf()

    }

    private fun createPlaceholderNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // Request codes 4999, 5000 and 5001 keep the three PendingIntents separate. FLAG_IMMUTABLE
        // sets the mutability flag that newer Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            this, 4999, intent, PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, "Connection")
            .setContentTitle("Futal")
            .setContentText("Connecting...")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

        return notification
    }

    private fun createConnectedNotification() {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 5000, intent, PendingIntent.FLAG_IMMUTABLE
        )

        val connectedNotification = NotificationCompat.Builder(this, "Connection")
            .setContentTitle("FUTAL")
            .setContentText("Connected to Server.")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

        // Without POST_NOTIFICATIONS the status is shown as a short Toast instead. The Toast is
        // posted on Dispatchers.Main because it must be created on the main thread.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(this)
            notificationManagerCompat.notify(notificationId, connectedNotification)
        } else {
            // Launch a coroutine only if POST_NOTIFICATIONS permission is not granted
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MqttService, "Connected to Server.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Called from the network loss handler, onDisconnected and onError; it overwrites the same
     * notificationId with "Failed to connect".
     */
    internal fun createErrorNotification() {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 5001, intent, PendingIntent.FLAG_IMMUTABLE
        )

        val errorNotification = NotificationCompat.Builder(this, "Connection")
            .setContentTitle("FUTAL")
            .setContentText("Failed to connect")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(this)
            notificationManagerCompat.notify(notificationId, errorNotification)
        } else {
            // Launch a coroutine only if POST_NOTIFICATIONS permission is not granted
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MqttService, "Failed to connect", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    companion object {
        /**
         * Written only by onCreate and onDestroy.
         */
        var isRunning = false
    }

    /**
     * Splits a "/P" report by prefix, and the order of tests matters. "SysCommand" and "SysX" are
     * tested before the general "Sys" cases, and "Sys" with "C1=" before plain "Sys", because all
     * of them start with "Sys". Every branch reports its result through updateProfile and the
     * other callbacks, never by writing the repository directly.
     */
    private fun messageAnalyzer(
        context: Context,
        profile: Profile,
        message: String,
        updateProfile: (Profile, Boolean) -> Unit,
        insertLog: (Item) -> Unit,
        refreshSystemState: () -> String
    ) {
        if (message.startsWith("SysCommand")) {
            // limit = 2 splits only at the first colon. "SysCommand=17:NR=<c>:..." becomes
            // ["SysCommand=17", "NR=<c>:..."], so the second part keeps its own colons.
            val messageFragment = message.split(":", limit = 2)
            if (messageFragment.size != 2) {
                Log.e("FUTAL", "report execution fragment size is not 2 ->return")
                return
            }
            val cmdFragment = messageFragment[0].split("=")
            if (cmdFragment.size != 2) {
                Log.e("FUTAL", "report execute fragment 0 size is not 2 ->return")
                return
            }
            val cmdType = cmdFragment[1]
            // For command 35, a cipher whose length is not a multiple of 8 does not return early.
            // decodedText keeps the placeholder "null", which is then checked like any decoded
            // result.
            if (cmdType == "35") {
                val subFragment = messageFragment[1].split("=")
                if (subFragment.size != 2) {
                    Log.e("FUTAL", "sub fragment size is not 2 ->return")
                    return
                }
                var moveToDecoding = true
                if (subFragment[1].length % 8 != 0) {
                    Log.e("FUTAL", "cipher sub fragment size is not a multiple of 8 ->return")
                    moveToDecoding = false
                }
                var decodedText = "null"
                if (moveToDecoding) {
                    Keeloq.keeloqDecode(subFragment[1])?.let { text ->
                        decodedText = text
                    }
                }
                Log.d("FUTAL", "decoded text = $decodedText")
                // The trimmed decoded number becomes the profile's wRelayCounter.
                if (decodedText.trim().isValidNumber()) {
                    val targetProfile = profile.copy(
                        wRelayCounter = decodedText.trim().toInt()
                    )
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType == "17" || cmdType == "24") {
                // For commands 17 and 24, the NR= field holds the ciphered remote count. A missing
                // field, a cipher whose length is not a multiple of 8, or a value that does not
                // decode to an integer ends handling with no profile write.
                if (messageFragment[1].contains("NR=")) {
                    val remoteFragment = messageFragment[1].split(":")
                    var remoteCounter = -1
                    val nrPart = remoteFragment.find { it.startsWith("NR=") }
                    if (nrPart != null) {
                        val remoteCounterEncoded = nrPart.substring(3)
                        if (remoteCounterEncoded.length % 8 == 0) {
                            remoteCounter = Keeloq.keeloqDecode(remoteCounterEncoded)?.toIntOrNull() ?: -1
                        } else {
                            return
                        }
                    } else {
                        return
                    }
                    Log.d("FUTAL", "remotes counter = $remoteCounter")
                    if (remoteCounter < 0) {
                        return
                    }
                    if (cmdType == "17") {
                        // Successive 17 reports move reserve2 from ADD_REMOTE_START to
                        // ADD_REMOTE_WAIT_FOR_KEY and then to ADD_REMOTE_DONE; any other value is
                        // kept.
                        val remoteRegisterReserve2 = if (profile.reserve2 == "ADD_REMOTE_START") {
                            "ADD_REMOTE_WAIT_FOR_KEY"
                        } else if (profile.reserve2 == "ADD_REMOTE_WAIT_FOR_KEY") {
                            "ADD_REMOTE_DONE"
                        } else {
                            profile.reserve2
                        }

                        // remotes stores the whole tail after the first colon, NR field included.
                        val targetProfile = profile.copy(
                            remoteCounter = remoteCounter,
                            remotes = messageFragment[1],
                            reserve2 = remoteRegisterReserve2
                        )
                        updateProfile(targetProfile, false)
                    } else {
                        // reserve1 holds a 1-based remote number. For "3", entry index 2 is
                        // removed from the names and image URIs through removeAndShift, and
                        // reserve1 is cleared. A null or non-numeric reserve1 ends handling with
                        // no write.
                        val indexToRemove = profile.reserve1?.toIntOrNull()?.minus(1)
                        if (indexToRemove == null) return
                        val newUserName = removeAndShift(profile.remoteUserNames, indexToRemove)
                        val newUserImage = removeAndShift(profile.remoteUserImageUris, indexToRemove)
                        val targetProfile = profile.copy(
                            remoteCounter = remoteCounter,
                            remotes = messageFragment[1],
                            reserve1 = "",
                            remoteUserNames = newUserName,
                            remoteUserImageUris = newUserImage,
                        )
                        updateProfile(targetProfile, false)
                    }
                } else {
                    // Without an NR= field the profile is written back unchanged.
                    val targetProfile = profile.copy()
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType == "28") {
                // Commands 28 and 23 both move reserve3 from PENDING to DONE. Command 64 then
                // moves DONE to DONE2, so 64 has an effect only after one of them.
                if (profile.reserve3 == "PENDING") {
                    val targetProfile = profile.copy(
                        reserve3 = "DONE"
                    )
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType == "23") {
                if (profile.reserve3 == "PENDING") {
                    val targetProfile = profile.copy(
                        reserve3 = "DONE"
                    )
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType == "64") {
                if (profile.reserve3 == "DONE") {
                    val targetProfile = profile.copy(
                        reserve3 = "DONE2"
                    )
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType == "59") {
                // Commands 59 and 60 are two steps in order: START becomes CONFIRM, then CONFIRM
                // becomes TIMER_CONFIRM. A 60 that arrives first is ignored.
                if (profile.reserve2 == "SWITCH_SCENARIO_START") {
                    val targetProfile = profile.copy(
                        reserve2 = "SWITCH_SCENARIO_CONFIRM"
                    )
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType == "60") {
                if (profile.reserve2 == "SWITCH_SCENARIO_CONFIRM") {
                    val targetProfile = profile.copy(
                        reserve2 = "SWITCH_SCENARIO_TIMER_CONFIRM"
                    )
                    updateProfile(targetProfile, false)
                }
            } else if (cmdType.startsWith("7")) {
                updateProfile(profile, false)
            } else if (cmdType.startsWith("8")) {
                updateProfile(profile, false)
            } else if (cmdType.startsWith("2")) {
                updateProfile(profile, false)
            }
        } else if (message.startsWith("SysX")) {
            // The Toast text is read before launching, and the Toast is shown on Main. The profile
            // is written back unchanged.
            val notPrivileged = context.resources
                .getString(R.string.txt_status_request_not_privileged)
            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MqttService, notPrivileged, Toast.LENGTH_LONG).show()
                }
            }
            updateProfile(profile, false)
        } else if (message.startsWith("Sys") && message.contains("C1=")) {
            // For "SysQK=<cipher>:C1=...", the header is split into the message type "SysQK" and
            // the cipher. The text after the first colon is passed as extendedStatus, which
            // becomes the new config in updateSystemStatus.
            val messageFragment = message.split(":", limit = 2)
            if (messageFragment.size != 2) {
                Log.e("FUTAL", "report message fragment size is not 2 ->return")
                return
            }

            val subFragment = messageFragment[0].split("=")
            if (subFragment.size != 2) {
                Log.e("FUTAL", "sub fragment size (SysQ={encrypted}) is not 2 ->return")
                return
            }

            if (subFragment[1].length % 8 != 0) {
                Log.e("FUTAL", "cipher sub fragment size is not a multiple of 8 ->return")
                return
            }

            // A cipher that does not decode ends handling silently.
            val decodedText = Keeloq.keeloqDecode(subFragment[1]) ?: return
            Log.d("FUTAL", "decoded text = $decodedText")
            sysPrefixAnalyzer(
                context,
                profile,
                subFragment[0],
                decodedText,
                messageFragment[1],
                updateProfile,
                insertLog,
                refreshSystemState
            )
        } else if (message.startsWith("Sys")) {
            // Plain "Sys" reports must contain exactly one '='. The profile's existing config is
            // passed on in place of a new extended status.
            val messageFragment = message.split("=")
            if (messageFragment.size != 2) {
                Log.e("FUTAL", "message fragment size is not 2 ->return")
                return
            }

            if (messageFragment[1].length % 8 != 0) {
                Log.e("FUTAL", "cipher fragment size is not a multiple of 8 ->return")
                return
            }

            val msgType = messageFragment[0]
            Keeloq.keeloqDecode(messageFragment[1])?.let {
                Log.d("FUTAL", "decoded text = $it")
                sysPrefixAnalyzer(
                    context,
                    profile,
                    msgType,
                    it,
                    profile.config,
                    updateProfile,
                    insertLog,
                    refreshSystemState
                )
            }
        } else if (message.startsWith("All_Num:N")) {
            // The format is a colon-separated list of "N<n>,AD<k>,<clear prefix>,<cipher>" entries
            // filling 10 one-based slots. Slots the message leaves out stay "". A non-numeric n,
            // or an n outside 1..10, throws, and onMessageArrived logs it.
            val msgList = message.removePrefix("All_Num:")
            val fragmentList = msgList.split(":")

            val userPhoneNumberList = MutableList(10) { "" }
            val userIsAdminList = MutableList(10) { "" }

            // decipher fragments
            for (s in fragmentList) {
                val listToIndex = s.split(",") //convert into String[,,,]
                if (listToIndex.size == 4) {
                    val index = listToIndex[0].removePrefix("N").toInt() - 1 //Convert to list index
                    userIsAdminList[index] = when (listToIndex[1]) {
                        "AD1" -> "ADMIN"
                        "AD2" -> "ON-CALL"
                        "AD3" -> "USER"
                        "AD4" -> "PART1"
                        "AD5" -> "PART2"
                        else -> "UNKNOWN"
                    }
                    // The stored phone number is the clear prefix followed by the decoded rest; if
                    // decoding fails, only the prefix is stored.
                    userPhoneNumberList[index] = listToIndex[2] + Keeloq.keeloqDecode(listToIndex[3]).orEmpty()
                }
            }

            // Set new phone number list, admin list. update myAdmin Type. then update profile
            val myAdminType: String = if (profile.myIdOnDevice
                    ?.toIntOrNull()
                    ?.minus(1) in userIsAdminList.indices
            )
                userIsAdminList[
                    profile.myIdOnDevice
                        .toIntOrNull()!!
                        .minus(1)
                ]
            else
                profile.adminType

            val targetProfile = profile.copy(
                userPhoneNumbers = serializeList(userPhoneNumberList),
                userIsAdminList = serializeList(userIsAdminList),
                adminType = myAdminType
            )

            updateProfile(targetProfile, false)

        } else if (message.startsWith("List:N")) {
            // Updates one slot of the stored lists instead of replacing them. Four fields set the
            // admin role and phone number for N<n>. Two fields with "Empty" clear the phone, role
            // and name at that slot. A non-numeric n becomes index -1 and changes nothing.
            val msgBlock = message.removePrefix("List:")
            val extractedFieldBlock =
                msgBlock.split(",")
            val userPhoneNumberList =
                deserializeStringToList(profile.userPhoneNumbers).toMutableList()
            val userIsAdminList = deserializeStringToList(profile.userIsAdminList).toMutableList()
            val userNameList = deserializeStringToList(profile.userNames).toMutableList()
            var myAdminType = profile.adminType

            //update this user phone number and admin status
            if (extractedFieldBlock.size == 4) {
                val index = (extractedFieldBlock[0].removePrefix("N").toIntOrNull() ?: 0).minus(1)

                // update adminFiled
                if (index in userIsAdminList.indices) {
                    userIsAdminList[index] = when (extractedFieldBlock[1]) {
                        "AD1" -> "ADMIN"
                        "AD2" -> "ON-CALL"
                        "AD3" -> "USER"
                        "AD4" -> "PART1"
                        "AD5" -> "PART2"
                        else -> "UNKNOWN"
                    }

                    // update my Admin Type
                    if (index == profile.myIdOnDevice?.toIntOrNull()?.minus(1)) {
                        // Your own adminType changes only when the updated slot is your
                        // myIdOnDevice slot.
                        myAdminType = userIsAdminList[index] ?: profile.adminType
                    }
                }

                // update phone field
                if (index in userPhoneNumberList.indices) {
                    userPhoneNumberList[index] =
                        extractedFieldBlock[2] + Keeloq.keeloqDecode(extractedFieldBlock[3]).orEmpty()
                }

            } else if (extractedFieldBlock.size == 2) {
                val index = (extractedFieldBlock[0].removePrefix("N").toIntOrNull() ?: 0).minus(1)
                if (index in userPhoneNumberList.indices && extractedFieldBlock[1] == "Empty") {
                    userPhoneNumberList[index] = ""
                    userIsAdminList[index] = ""
                    userNameList[index] = ""
                }
            }

            // Save into profile
            val targetProfile = profile.copy(
                adminType = myAdminType,
                userNames = serializeList(userNameList),
                userIsAdminList = serializeList(userIsAdminList),
                userPhoneNumbers = serializeList(userPhoneNumberList)
            )

            updateProfile(targetProfile, false)
        }
    }

    /**
     * Handles one decoded Sys report. The wired and wireless zone arrays are read from the profile
     * first; a null wireless state counts as ten DISARM zones. "SysRW" is tested before "SysR"
     * because both start with "SysR". SysS and SysQ are prefix matches; the remaining types must
     * match exactly.
     */
    private fun sysPrefixAnalyzer(
        context: Context,
        profile: Profile,
        msgType: String,
        decodedText: String, //ciphered text decoded with Keeloq.keeloqDecode
        extendedStatus: String?, //also named as config
        updateProfile: (Profile, Boolean) -> Unit,
        insertLog: (Item) -> Unit,
        refreshSystemState: () -> String
    ) {

        var zoneStateArray = deserializeZoneStates(profile.zoneState)

        var wirelessZoneStateArray = deserializeZoneStates(profile.wirelessZoneState ?: serializeStates(Array(10) { ZoneState.DISARM }))

        // SysZ carries two hex digits, one bit per wired zone 1..8, applied as a status update.
        // A status that names no SystemState (the new profile's "Unknown") counts as DISARM.
        if (msgType == "SysZ") {
            if (decodedText.length != 2) {
                Log.e("FUTAL", "status length is not 2 ->return")
                return
            }

            // Update Zones
            updateZoneState(
                SystemState.entries.firstOrNull { it.name == profile.status } ?: SystemState.DISARM,
                decodedText,
                zoneStateArray,
                isItStatusUpdate = true
            )

            // Notification Part
            var notify = false
            // The fallback for a missing zoneNotification list is nine DISABLED entries. A stored
            // list shorter than nine is replaced the same way below.
            val nullFiller = serializeList(MutableList<String>(size = 9) { "DISABLED" })

            var notificationConfig =
                deserializeStringToList(profile.zoneNotification ?: nullFiller).toMutableList()

            // String must be build in iteration, so it starts with a proper message
            var msgBody =
                context.getString(R.string.txt_notification_zone_trigger)

            if (notificationConfig.size < 9) {
                notificationConfig = MutableList(9) { "DISABLED" }
            }

            // Each zone reports once per warning. ENABLED with WARNING becomes NOTIFIED, and
            // NOTIFIED returns to ENABLED only when the zone is back to DISARM. If zones 3 and 5
            // newly warn, the body ends "3, 5, " and the trailing separator is removed before use.
            for (i in zoneStateArray.indices) {
                if (i in notificationConfig.indices) {
                    if (notificationConfig[i] == "ENABLED" && zoneStateArray[i] == ZoneState.WARNING) {
                        notify = true
                        notificationConfig[i] = "NOTIFIED"
                        msgBody += "${i + 1}, "
                    } else if (notificationConfig[i] == "NOTIFIED" && zoneStateArray[i] == ZoneState.DISARM) {
                        notificationConfig[i] = "ENABLED" //to be reset
                    }
                }
            }

            val targetProfile = profile.copy(
                zoneState = serializeStates(zoneStateArray),
                zoneNotification = serializeList(notificationConfig)
            )

            // SysZ writes with ignoreTimeStamp true, as the SysZW wireless update does.
            updateProfile(targetProfile, true)

            if (notify) {
                sendNotification(
                    context,
                    profile,
                    SystemState.UNKNOWN,
                    msgBody.removeSuffix(", ")
                )

                val logItem = Item(
                    direction = "INPUT",
                    deviceID = profile.id,
                    userID = 0,
                    itemType = "SAFE-LINK",
                    itemTitle = "DIRECT",
                    itemBody = msgBody.removeSuffix(", ")
                )
                insertLog(logItem)
            }
        } else if (msgType == "SysZW") {
            if (decodedText.length != 2) {
                Log.e("FUTAL", "status length is not 2 ->return")
                return
            }
            // Only the high nibble is used, as the zone number. "30" gives 0x30, so msb is 3 and
            // zoneIndex is 2. An msb of 0 gives index -1, so no zone changes, but the profile is
            // still written.
            val hexValue = decodedText.toInt(16)
            val msbValue = (hexValue shr 4) and 0x0F

            // Runs on IO because refreshSystemState reads the current status again from the
            // repository instead of trusting this profile copy.
            CoroutineScope(Dispatchers.IO).launch {
                // The high nibble carries the reported wireless zone number
                val currentStatus = refreshSystemState()
                val zoneIndex = msbValue - 1
                if (zoneIndex in wirelessZoneStateArray.indices) {
                    wirelessZoneStateArray[zoneIndex] =
                        if (currentStatus == SystemState.DISARM.name) ZoneState.WARNING else ZoneState.ARM
                }

                val newProfile = profile.copy(
                    wirelessZoneState = serializeStates(wirelessZoneStateArray)
                )
                updateProfile(newProfile, true)
            }

        } else if (msgType.startsWith("SysS")) {
            updateSystemStatus(
                context,
                msgType,
                decodedText,
                extendedStatus,
                profile,
                updateProfile,
                insertLog
            )
        } else if (msgType.startsWith("SysQ")) {
            updateSystemStatus(
                context,
                msgType,
                decodedText,
                extendedStatus,
                profile,
                updateProfile,
                insertLog
            )


        } else if (msgType.startsWith("SysRW")) {
            // The relay number is the one or two digits after "SysRW"; with none, it falls back to
            // "0" and handling ends. wRelayCounter is only ever raised: with a counter of 2, a
            // report for relay 5 sets it to 5.
            val regex = Regex("SysRW([0-9]{1,2})")
            val matchResult = regex.find(msgType)
            val index = matchResult?.groupValues?.get(1) ?: "0"
            if (index == "0") {
                Log.d("FUTAL", "wrong index number in RW > return")
                return
            } else {
                Log.d("FUTAL", "Wireless Relay No.$index -> $decodedText")

                //update W Relays
                val updatedWirelessRelays = updateWRelays(index, decodedText, profile.wRelays)
                val reportedWRelayNumber = index.trim().toIntOrNull() ?: 0
                val maxWRelayCounter: Int =
                    if (profile.wRelayCounter < reportedWRelayNumber) reportedWRelayNumber else profile.wRelayCounter

                val newProfile = profile.copy(
                    wRelayCounter = maxWRelayCounter,
                    wRelays = updatedWirelessRelays
                )
                updateProfile(newProfile, false)
            }
        } else if (msgType.startsWith("SysR")) {
            // Relay entries look like "R3:R3:N:SERIAL:15". An entry with five fields gets its
            // fifth field replaced by the decoded value. A shorter entry is rejoined unchanged. A
            // relay number not found in the list is appended in the five-field form.
            val regex = Regex("SysR([0-9]{1,2})")
            val matchResult = regex.find(msgType)
            val index = matchResult?.groupValues?.get(1) ?: "0"
            if (index == "0") {
                Log.d("FUTAL", "wrong index number in R > return")
                return
            } else {
                val mutableRelayList =
                    deserializeStringToList(profile.relay).toMutableList()
                Log.d("FUTAL", "Relay No.$index -> $decodedText")

                //check if relay No already present
                var isEntryFoundInList = false

                for (i in mutableRelayList.indices) {
                    if (mutableRelayList[i]?.contains("R$index:") == true) { // Found "R3" in R3:..
                        isEntryFoundInList = true

                        // Replace status
                        val fragmentList = mutableRelayList[i]?.split(":")?.toMutableList()

                        if (fragmentList?.size == 5) {
                            // last one is optional. R1:R1:N:SERIAL:15 or R3:R3:N
                            fragmentList[4] = decodedText
                        }
                        mutableRelayList[i] = fragmentList?.joinToString(":")
                    }
                }

                //if not found in list, add it
                if (!isEntryFoundInList) {
                    val newEntry =
                        "R$index:R$index:N:SERIAL:$decodedText"
                    mutableRelayList.add(newEntry)
                }

                val newProfile =
                    profile.copy(relay = serializeList(mutableRelayList))

                updateProfile(newProfile, false)
            }
        } else if (msgType == "SysA") {
            // Needs six characters, split into three hex pairs: the wired zone mask, the wireless
            // zone mask and a flag byte. In the flag byte, 0x1 marks wireless index 8, 0x2
            // wireless index 9 and 0x4 wired index 8 as MEMORYALARM. For example, flags "05" marks
            // wireless index 8 and wired index 8.
            if (decodedText.length != 6) {
                return
            }
            val alarmReportSegment = decodedText.chunked(2)
            val newState = alarmReportSegment[0]
            val newWirelessState = alarmReportSegment[1]
            val wMagnetAndPedal = alarmReportSegment[2].toInt(16)

            //set magnet alarm (previous one)
            if ((wMagnetAndPedal and 0x1) == 0x1) {
                wirelessZoneStateArray[8] = ZoneState.MEMORYALARM
            }

            //set pedal alarm
            if ((wMagnetAndPedal and 0x2) == 0x2) {
                wirelessZoneStateArray[9] = ZoneState.MEMORYALARM
            }

            //set wired zone 9 alarm (previous one)
            if ((wMagnetAndPedal and 0x4) == 0x4) {
                zoneStateArray[8] = ZoneState.MEMORYALARM
            }

            // With ALARM and the memory default, zones whose bit is set become MEMORYALARM and
            // wired zones already in ALARM also become MEMORYALARM. saveAndAlert then stores the
            // ALARM status.
            updateZoneState(SystemState.ALARM, newState, zoneStateArray)
            armWirelessZoneState(SystemState.ALARM, newWirelessState, wirelessZoneStateArray)

            //Update and Save
            saveAndAlert(
                context, profile, zoneStateArray, wirelessZoneStateArray, updateProfile,
                insertLog
            )

        } else if (msgType == "SysAZ") {
            if (decodedText.length != 2) {
                return
            }
            val newState = decodedText
            // isItMemoryAlarm false makes zones whose bit is set live ALARM; for "04" that is
            // wired zone 3. ALARM status is saved even for "00", but the notification and log run
            // only when some bit is set.
            updateZoneState(
                SystemState.ALARM,
                newState,
                zoneStateArray,
                isItMemoryAlarm = false
            )

            //Update and Save
            saveAndAlert(
                context, profile, zoneStateArray, wirelessZoneStateArray, updateProfile,
                insertLog, newState != "00"
            )
        } else if (msgType == "SysAZW") {
            if (decodedText.length != 2) {
                return
            }

            val hexValue = decodedText.toInt(16)
            val msbValue = (hexValue shr 4) and 0x0F

            // A high nibble of 0 names no wireless zone, so the report is rejected. For "20",
            // wireless index 1 goes to ALARM.
            if (msbValue == 0) {
                Log.e("FUTAL", "return > Wrong Parameter (0) for SysAZW")
                return
            }

            CoroutineScope(Dispatchers.IO).launch {
                // The high nibble carries the wireless zone number in alarm
                val zoneIndex = msbValue - 1
                if (zoneIndex in wirelessZoneStateArray.indices) {
                    wirelessZoneStateArray[zoneIndex] = ZoneState.ALARM
                }

                saveAndAlert(
                    context, profile, zoneStateArray, wirelessZoneStateArray, updateProfile,
                    insertLog
                )
            }

        } else if (msgType == "SysAC_Change") {
            val uiText: String

            val newExtendedStatus: String

            //01 = connected
            if (decodedText == "01") {
                uiText = context.getString(R.string.txt_notification_ac_line_online)

                val warningEventsTimeStamp = updateEventTimestamp(
                    profile.warningEventsTimeStamp,
                    WarningEvents.AcLive
                )

                newExtendedStatus = profile.config?.replace("AC=0", "AC=1") ?: "AC=1"

                val newProfile =
                    profile.copy(
                        config = newExtendedStatus,
                        warningEventsTimeStamp = warningEventsTimeStamp
                    )

                updateProfile(newProfile, false)

            } else {
                uiText = context.getString(R.string.txt_notification_ac_line_cutoff)

                newExtendedStatus = profile.config?.replace("AC=1", "AC=0") ?: "AC=0"

                val warningEventsTimeStamp = updateEventTimestamp(
                    profile.warningEventsTimeStamp,
                    WarningEvents.AcLost
                )

                val newProfile =
                    profile.copy(
                        config = newExtendedStatus,
                        warningEventsTimeStamp = warningEventsTimeStamp
                    )

                updateProfile(newProfile, false)
            }

            // Plays the AC warning sound with the siren, then sends a notification and a log entry
            // for both outcomes.
            CoroutineScope(Dispatchers.IO).launch {
                playAudioSequence(
                    context,
                    itemsRepository.getAllSettingsInstance(),
                    mediaPlayer,
                    SystemState.UNKNOWN,
                    InteractionMethod.UNKNOWN,
                    null,
                    alsoSiren = true,
                    warningEvent = if (decodedText == "01") WarningEvents.AcLive else WarningEvents.AcLost
                )
            }

            sendNotification(context, profile, SystemState.UNKNOWN, uiText)

            val logItem = Item(
                direction = "INPUT",
                deviceID = profile.id,
                userID = 0,
                itemType = "SAFE-LINK",
                itemTitle = "DIRECT",
                itemBody = uiText
            )
            insertLog(logItem)

        }
    }

    /**
     * msgType has the form "Sys" + 'Q' or another letter + the method letter: "SysQK" is a keypad
     * status report and "SysSR" a remote change. decodedText holds the state code in characters
     * 0-1, the user index in 2-3 and the zone mask in 4-5. A decodedText shorter than 2 characters
     * throws at substring, and onMessageArrived logs it.
     */
    private fun updateSystemStatus(
        context: Context,
        msgType: String,
        decodedText: String,
        extendedStatus: String? = null,
        profile: Profile,
        updateProfile: (Profile, Boolean) -> Unit,
        insertLog: (Item) -> Unit
    ) {
        if (msgType.length < 5) return
        val isReportType = msgType[3] == 'Q'

        val interactionMethod = when (msgType[4]) {
            'A' -> InteractionMethod.AFTERALARM
            'D', 'M' -> InteractionMethod.CALL
            'K' -> InteractionMethod.KEYPAD
            'N' -> InteractionMethod.NET
            'R' -> InteractionMethod.REMOTE
            'S' -> InteractionMethod.SMS
            else -> InteractionMethod.UNKNOWN
        }

        // Index on device of the user who changed the state
        var whoDidThis = "0"
        if (decodedText.length > 3) {
            // "03" becomes "3" and "12" stays "12"; "00" becomes "0", the same as the default for
            // short texts.
            whoDidThis = decodedText.substring(2, 4).removePrefix("0")
        }
        var zoneState: Array<ZoneState> = Array(9) { ZoneState.DISARM } // Initialize with default values
        var wirelessZoneState: Array<ZoneState> = Array(10) { ZoneState.DISARM } // Initialize with default values
        val systemStateSelect = decodedText.substring(0, 2)
        // State "55" arms all 9 wired and all 10 wireless zones. Other codes keep the all-DISARM
        // defaults unless the partial-mode step below changes them.
        var systemState: SystemState = when (systemStateSelect) {
            "00" -> SystemState.DISARM
            "51" -> SystemState.PART1
            "52" -> SystemState.PART2
            "53" -> SystemState.PART
            "55" -> {
                zoneState = Array(9) { ZoneState.ARM } // Initialize with default values
                wirelessZoneState = Array(10) { ZoneState.ARM } // Initialize with default values
                SystemState.ARM
            }
            else -> SystemState.UNKNOWN
        }

        // What if status arrives party=53, part1=51, part2=52 but there is no status for eachzone only main zone
        val zoneMask = if (decodedText.length > 5) {
            decodedText.substring(4, 6)
        } else "00"

        // An "FF" mask forces ARM whatever the state code says. With "53" and "FF", the partial
        // step below then arms wired zones 1-8 and wireless zones 1-8.
        if (zoneMask == "FF") { // FF reports a full arm
            systemState = SystemState.ARM
        }

        //Only part 1, part2 or part mode is supported to read zone Status
        if (listOf("51", "52", "53").contains(systemStateSelect)) {
            zoneState = updateZoneState(systemState, zoneMask, zoneState)
            wirelessZoneState =
                armWirelessZoneState(systemState, zoneMask, wirelessZoneState)
        }

        // Unknown state codes change nothing and produce no log.
        if (systemState != SystemState.UNKNOWN) {
            // Stored as four pipe-separated fields, for example "ARM|KEYPAD|3|false".
            val eventData = "${systemState.name}|${interactionMethod.name}|$whoDidThis|$isReportType"
            val newProfile = profile.copy(
                status = systemState.name,
                statusUpdated = true,
                eventData = eventData,
                zoneState = serializeStates(zoneState),
                wirelessZoneState = serializeStates(wirelessZoneState),
                config = extendedStatus ?: profile.config
            )

            updateProfile(newProfile, false)

            val messageToLog: String = when (systemState) {
                SystemState.ARM -> context.getString(R.string.txt_event_arm)
                SystemState.DISARM -> context.getString(R.string.txt_event_disarm)
                SystemState.PART, SystemState.PART1, SystemState.PART2 ->
                    context.getString(R.string.txt_event_part)

                else -> "never to reach"
            }

            // Q reports only update the profile. Any other report also plays audio, posts a
            // notification and logs an item carrying the user index, or 0 when that index is not
            // numeric.
            if (!isReportType) {

                CoroutineScope(Dispatchers.IO).launch {
                    playAudioSequence(
                        context,
                        itemsRepository.getAllSettingsInstance(),
                        mediaPlayer,
                        systemState,
                        interactionMethod,
                        whoDidThis.toIntOrNull()
                    )
                }
                sendNotification(context, profile, systemState, messageToLog)

                val logItem = Item(
                    direction = "INPUT",
                    deviceID = profile.id,
                    userID = whoDidThis.toIntOrNull() ?: 0,
                    itemType = "SAFE-LINK",
                    itemTitle = "STATUS_UPDATE",
                    itemBody = systemState.name + "," + interactionMethod.name
                )
                insertLog(logItem)

            }
        }
    }

    /**
     * Always stores status ALARM with the given zone arrays and eventData "ALARM|UNKNOWN|0". When
     * alarmGiven is false it stops there. Otherwise it sends a notification and logs the alarm
     * text, followed by the wired and the wireless summary from buildAlarmString on separate lines
     * when they are not blank.
     */
    internal fun saveAndAlert(
        context: Context,
        profile: Profile,
        zoneState: Array<ZoneState>,
        wirelessZoneState: Array<ZoneState>,
        updateProfile: (Profile, Boolean) -> Unit,
        insertLog: (Item) -> Unit,
        alarmGiven: Boolean = true
    ) {
        val systemState = SystemState.ALARM
        val interactionMethod = InteractionMethod.UNKNOWN
        val eventData = "${systemState.name}|${interactionMethod.name}|0" //alarm has no id

        val newProfile = profile.copy(
            status = SystemState.ALARM.name,
            statusUpdated = true,
            eventData = eventData,
            zoneState = serializeStates(zoneState),
            wirelessZoneState = serializeStates(wirelessZoneState)
        )

        updateProfile(newProfile, false)

        if (!alarmGiven) return

        //send notification
        val messageToLog = context.getString(R.string.txt_event_alarm)
        sendNotification(context, profile, systemState, messageToLog)

        //build alarm details
        val zoneTroubleString = buildAlarmString(context, zoneState)

        val wirelessZoneTroubleString = buildAlarmString(context, wirelessZoneState)

        //save alarms to log
        val messageDetails = buildString {
            append(messageToLog)
            if (zoneTroubleString.isNotBlank()) append("\n$zoneTroubleString")
            if (wirelessZoneTroubleString.isNotBlank()) append("\n$wirelessZoneTroubleString")
        }

        val logItem = Item(
            direction = "INPUT",
            deviceID = profile.id,
            userID = 0,
            itemType = "SAFE-LINK",
            itemTitle = "DIRECT",
            itemBody = messageDetails
        )

        insertLog(logItem)
    }

    /**
     * Changes the array in place and returns it; only bits 0-7 are read, so wired zones 1-8 change
     * and index 8 is left alone. Example: status update with DISARM and "05" puts zones 1 and 3 in
     * WARNING, and clears any other WARNING to DISARM. A system state outside the cases listed
     * returns early, leaving later zones unchanged. Non-hex input throws at toInt.
     */
    private fun updateZoneState(
        systemState: SystemState,
        newStatus: String,
        zoneStateArray: Array<ZoneState>,
        isItMemoryAlarm: Boolean = true,
        isItStatusUpdate: Boolean = false
    ): Array<ZoneState> {
        val hexValue = newStatus.toInt(16)
        // The same array, not a copy. Index i is read before it is overwritten, so it still holds
        // that zone's previous state.
        val zoneMemoryState = zoneStateArray
        for (i in 0..7) {
            if (hexValue and (1 shl i) != 0) {
                zoneStateArray[i] = when (systemState) {
                    SystemState.ALARM -> if (isItMemoryAlarm) ZoneState.MEMORYALARM else ZoneState.ALARM
                    SystemState.ARM, SystemState.PART, SystemState.PART1, SystemState.PART2 -> if (isItStatusUpdate) ZoneState.WARNING else ZoneState.ARM
                    SystemState.DISARM, SystemState.WAITING -> ZoneState.WARNING
                    else -> { return zoneStateArray }
                }
            } else {
                zoneStateArray[i] = when (systemState) {
                    // Zones whose bit is clear during an alarm keep their state, except that a
                    // live ALARM becomes MEMORYALARM.
                    SystemState.ALARM -> {
                        if (zoneMemoryState[i] == ZoneState.ALARM) ZoneState.MEMORYALARM else zoneMemoryState[i]
                    }
                    else -> {
                        // Outside alarms, a status update clears only WARNING zones; any other
                        // update sets a zone with a clear bit to DISARM.
                        if (isItStatusUpdate) {
                            if (zoneMemoryState[i] == ZoneState.WARNING) {
                                ZoneState.DISARM
                            } else zoneMemoryState[i]
                        } else ZoneState.DISARM
                    }
                }
            }
        }
        return zoneStateArray
    }

    /**
     * Changes wireless zones 1-8 in place from the mask bits. During ALARM, set bits become
     * MEMORYALARM or ALARM and clear bits keep their state; otherwise, set means ARM and clear
     * DISARM. Index 8 is armed only for PART1 and index 9 only for PART2, and neither is changed
     * otherwise.
     */
    private fun armWirelessZoneState(
        systemState: SystemState,
        newStatus: String,
        wirelessZoneStateArray: Array<ZoneState>,
        isItMemoryAlarm: Boolean = true
    ): Array<ZoneState> {
        val hexValue = newStatus.toInt(16)
        val zoneMemoryState = wirelessZoneStateArray
        for (i in 0..7) {
            if (hexValue and (1 shl i) != 0) {
                wirelessZoneStateArray[i] = when (systemState) {
                    SystemState.ALARM -> if (isItMemoryAlarm) ZoneState.MEMORYALARM else ZoneState.ALARM
                    else -> ZoneState.ARM
                }
            } else {
                wirelessZoneStateArray[i] = when (systemState) {
                    SystemState.ALARM -> zoneMemoryState[i]
                    else -> ZoneState.DISARM
                }
            }
        }
        when (systemState) {
            SystemState.PART1 -> wirelessZoneStateArray[8] = ZoneState.ARM
            SystemState.PART2 -> wirelessZoneStateArray[9] = ZoneState.ARM
            else -> {}
        }
        return wirelessZoneStateArray
    }

}
