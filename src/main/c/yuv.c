/*
 * Native part of CameraView: turns a frame by quarter turns. The pixels move through the Bitmap's
 * own getPixels and setPixels, so the same source runs on a device and on the host.
 * mulRotation 1 turns 90 degrees and 3 turns 270 degrees clockwise into dst, which is height x
 * width; 2 turns 180 degrees, where src and dst may be the same bitmap.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT void JNICALL
Java_com_brivenex_viewer_cameraclient_CameraView_pixelBufTranspose(JNIEnv *env, jclass clazz,
		jobject src, jobject dst, jint width, jint height, jint mulRotation)
{
	jclass bitmapClass = (*env)->GetObjectClass(env, src);
	jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
	jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
	jint count = width * height;
	jintArray buffer = (*env)->NewIntArray(env, count);
	jint *in, *out;
	jint x, y, dstWidth = width, dstHeight = height;

	if (buffer == NULL || getPixels == NULL || setPixels == NULL)
		return;
	(*env)->CallVoidMethod(env, src, getPixels, buffer, 0, width, 0, 0, width, height);
	if ((*env)->ExceptionCheck(env))
		return;
	in = (*env)->GetIntArrayElements(env, buffer, NULL);
	out = malloc(sizeof(jint) * count);
	if (out == NULL) {
		(*env)->ReleaseIntArrayElements(env, buffer, in, JNI_ABORT);
		return;
	}
	if (mulRotation == 1 || mulRotation == 3) {
		dstWidth = height;
		dstHeight = width;
	}
	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			jint pixel = in[y * width + x];
			if (mulRotation == 1)
				out[x * dstWidth + (height - 1 - y)] = pixel;
			else if (mulRotation == 3)
				out[(width - 1 - x) * dstWidth + y] = pixel;
			else if (mulRotation == 2)
				out[(height - 1 - y) * width + (width - 1 - x)] = pixel;
			else
				out[y * width + x] = pixel;
		}
	}
	(*env)->SetIntArrayRegion(env, buffer, 0, count, out);
	free(out);
	(*env)->ReleaseIntArrayElements(env, buffer, in, JNI_ABORT);
	(*env)->CallVoidMethod(env, dst, setPixels, buffer, 0, dstWidth, 0, 0, dstWidth, dstHeight);
	(*env)->DeleteLocalRef(env, buffer);
}
