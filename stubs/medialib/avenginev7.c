/*
 * Stand-in for the native library avenginev7 behind NativeRtmp: publishes through Debian's librtmp.
 * init connects and publishes to the rtmp URL and returns a handle (1..16, -1 on failure),
 * send_packet sends one RTMP message (type 8 audio / 9 video, FLV tag body, timestamp in ms),
 * release closes. Built by the pom with gcc into target/native/libavenginev7.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <librtmp/rtmp.h>

#define MAX_CONNECTIONS 16

static struct { RTMP *rtmp; char *url; } connections[MAX_CONNECTIONS + 1];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL Java_com_calnoto_medialib_live_nativecodec_NativeRtmp_native_1rtmp_1init(JNIEnv *env, jclass cls, jstring rtmpurl)
{
	const char *chars;
	char *url;
	RTMP *rtmp;
	int ok, ref;

	if (rtmpurl == NULL)
		return -1;
	chars = (*env)->GetStringUTFChars(env, rtmpurl, NULL);
	url = strdup(chars); /* librtmp keeps pointers into it */
	(*env)->ReleaseStringUTFChars(env, rtmpurl, chars);
	rtmp = RTMP_Alloc();
	RTMP_Init(rtmp);
	ok = RTMP_SetupURL(rtmp, url);
	if (ok) {
		RTMP_EnableWrite(rtmp);
		ok = RTMP_Connect(rtmp, NULL) && RTMP_ConnectStream(rtmp, 0);
	}
	pthread_mutex_lock(&lock);
	for (ref = 1; ok && ref <= MAX_CONNECTIONS && connections[ref].rtmp != NULL; ref++)
		;
	if (ok && ref <= MAX_CONNECTIONS) {
		connections[ref].rtmp = rtmp;
		connections[ref].url = url;
	} else
		ref = -1;
	pthread_mutex_unlock(&lock);
	if (ref < 0) {
		RTMP_Close(rtmp);
		RTMP_Free(rtmp);
		free(url);
	}
	return ref;
}

JNIEXPORT jint JNICALL Java_com_calnoto_medialib_live_nativecodec_NativeRtmp_native_1rtmp_1send_1packet(JNIEnv *env, jclass cls, jlong ref, jint type, jbyteArray data, jint len, jlong ts)
{
	RTMPPacket packet;
	int sent = -1;

	if (len < 0 || !RTMPPacket_Alloc(&packet, len))
		return -1;
	RTMPPacket_Reset(&packet);
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) packet.m_body);
	packet.m_packetType = type;
	packet.m_nChannel = 0x04;
	packet.m_headerType = RTMP_PACKET_SIZE_LARGE;
	packet.m_nTimeStamp = (uint32_t) ts;
	packet.m_nBodySize = len;
	pthread_mutex_lock(&lock);
	if (ref > 0 && ref <= MAX_CONNECTIONS && connections[ref].rtmp != NULL) {
		packet.m_nInfoField2 = connections[ref].rtmp->m_stream_id;
		sent = RTMP_SendPacket(connections[ref].rtmp, &packet, 0) ? len : -1;
	}
	pthread_mutex_unlock(&lock);
	RTMPPacket_Free(&packet);
	return sent;
}

JNIEXPORT jint JNICALL Java_com_calnoto_medialib_live_nativecodec_NativeRtmp_native_1rtmp_1release(JNIEnv *env, jclass cls, jlong ref)
{
	RTMP *rtmp = NULL;
	char *url = NULL;

	pthread_mutex_lock(&lock);
	if (ref > 0 && ref <= MAX_CONNECTIONS) {
		rtmp = connections[ref].rtmp;
		url = connections[ref].url;
		connections[ref].rtmp = NULL;
		connections[ref].url = NULL;
	}
	pthread_mutex_unlock(&lock);
	if (rtmp == NULL)
		return -1;
	RTMP_Close(rtmp);
	RTMP_Free(rtmp);
	free(url);
	return 0;
}
