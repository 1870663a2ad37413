/*
 * Stand-in for the native library ffmpeg-neon: NativeEncoder's conversion of AAC frames to the LC
 * profile only strips the ADTS header (7 bytes, 9 with CRC) and copies the raw frame.
 * Built by the pom with gcc into target/native/libffmpeg-neon.so.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_calnoto_medialib_live_ffmpeg_NativeEncoder_native_1convert_1audio_1to_1lcprofile_1init(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_calnoto_medialib_live_ffmpeg_NativeEncoder_native_1convert_1audio_1to_1lcprofile_1do(JNIEnv *env, jclass cls, jbyteArray in, jint inLen, jbyteArray out, jint outLen)
{
	jbyte second;
	int header, len;
	jbyte *frame;

	if (inLen < 7)
		return -1;
	(*env)->GetByteArrayRegion(env, in, 1, 1, &second);
	header = (second & 1) ? 7 : 9; /* protection_absent */
	len = inLen - header;
	if (len <= 0 || len > outLen)
		return -1;
	frame = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, len, frame + header);
	(*env)->ReleaseByteArrayElements(env, in, frame, JNI_ABORT);
	return len;
}

JNIEXPORT jint JNICALL Java_com_calnoto_medialib_live_ffmpeg_NativeEncoder_native_1convert_1audio_1to_1lcprofile_1end(JNIEnv *env, jclass cls)
{
	return 0;
}
