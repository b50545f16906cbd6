package solnoNex.security.mqtt

import android.util.Log
import solnoNex.security.data.Keeloq
import org.eclipse.paho.mqttv5.client.IMqttToken
import org.eclipse.paho.mqttv5.client.MqttActionListener

const val CRLF: String = "\r\n"
fun cmdPublish(
    topic:String,
    cmd: String,
    subCmd: String = "00",
    myIdOnDevice: String,
    myNumber: String,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    if(Mqtt.connectionState.value == ConnectionState.CONNECTED){
        try {
            var payload: String? = null
            if(cmd.startsWith("PART_ADD")) {
                val configuration: List<String> = cmd.split(":")
                if ( configuration.size == 3) {
                    var message: String = (configuration[1].toInt() + 1).toString() +
                            if (configuration[2] == "ARM") "1" else "0"
                    payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                            myNumber + "CMDPART_ADD@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                }
            }else {
                when (cmd) {
                    "STATUS" -> {
                        val message: String = "00"
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "REQ@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "SETTING" -> {
                        var message: String = subCmd
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "Act@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "ARM" -> {
                        val message: String = "SL"
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDFULL@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R1ON" -> {
                        val message: String = "ON" //Accendi Rele 1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL01@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R2ON" -> {
                        val message: String = "ON" //Accendi Rele 2
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL02@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R3ON" -> {
                        val message: String = "ON" //Accendi Rele 3
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL03@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R4ON" -> {
                        val message: String = "ON" //Accendi Rele 4
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL04@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "WRON" -> {
                        val message: String = "ON" //Accendi Rele W1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDRELW" + subCmd + "@" + Keeloq.keeloqEncode(message) +
                                "@" + CRLF
                    }
                    "PART1" -> {
                        val message: String = "01" //Accendi Partizione 1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDPART@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "PART2" -> {
                        val message: String = "02" //Accendi Partizione 2
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDPART@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R1OFF" -> {
                        val message: String = "OF" //Spegni Rele 1
                        payload =  CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL01@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R2OFF" -> {
                        val message: String = "OF" //Spegni Rele 2
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL02@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R3OFF" -> {
                        val message: String = "OF" //Spegni Rele 3
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL03@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "R4OFF" -> {
                        val message: String = "OF" //Spegni Rele 4
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDREL04@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                    "WROFF" -> {
                        val message: String = "OF" //Spegni Rele W1
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDRELW" + subCmd + "@" + Keeloq.keeloqEncode(message) +
                                "@" + CRLF
                    }
                    "DISARM" -> {
                        val message: String = "SU"
                        payload = CRLF + "ZXXQ: ,," + CRLF + "+FUTAL:AD" + myIdOnDevice + "NU" +
                                myNumber + "CMDFULL@" + Keeloq.keeloqEncode(message) + "@" + CRLF
                    }
                }
            }
            if (payload!= null){
                Mqtt.publish(topic, payload, 1, object : MqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        onSuccess()
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        onError()
                    }
                })
            }
        }
        catch (e:Exception){
            Log.e("FUTAL", e.message, e)
        }
    }
}
