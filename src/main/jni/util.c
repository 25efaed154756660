/*
 * util: the natives of com.garririx.droid.util.Util.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <unistd.h>

/* Standard error as it was before openLogFile, so that closeLogFile can put it back. */
static int saved_stderr = -1;

/* Sets a variable of the process environment, which libsane reads with getenv. */
JNIEXPORT jint JNICALL Java_com_garririx_droid_util_Util_setenv(JNIEnv *env, jclass cls, jstring name,
                                                                 jstring value)
{
  const char *n = (*env)->GetStringUTFChars(env, name, NULL);
  const char *v = (*env)->GetStringUTFChars(env, value, NULL);
  int result = setenv(n, v, 1);

  (*env)->ReleaseStringUTFChars(env, name, n);
  (*env)->ReleaseStringUTFChars(env, value, v);
  return result;
}

/* Sends standard error, where SANE writes its debug output, to the end of the file; returns its
 * descriptor, or -1 when it cannot be opened. */
JNIEXPORT jint JNICALL Java_com_garririx_droid_util_Util_openLogFile(JNIEnv *env, jclass cls,
                                                                      jstring fileName)
{
  const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
  int fd = open(name, O_WRONLY | O_CREAT | O_APPEND, 0644);

  (*env)->ReleaseStringUTFChars(env, fileName, name);
  if (fd < 0)
    return -1;
  if (saved_stderr < 0)
    saved_stderr = dup(STDERR_FILENO);
  dup2(fd, STDERR_FILENO);
  return fd;
}

/* Closes the log file and gives standard error back. */
JNIEXPORT jint JNICALL Java_com_garririx_droid_util_Util_closeLogFile(JNIEnv *env, jclass cls, jint handle)
{
  if (saved_stderr >= 0)
    {
      dup2(saved_stderr, STDERR_FILENO);
      close(saved_stderr);
      saved_stderr = -1;
    }
  return handle >= 0 ? close(handle) : -1;
}
