/*
 * JSane: the native half of com.brineria.sane, over libsane (sane.h).
 *
 * Objects are made here and their fields filled by name, so the Java field names must stay as
 * they are. A SANE status other than SANE_STATUS_GOOD becomes a SaneException with that status.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sane/sane.h>

#define PKG "com/brineria/sane/"

static JavaVM *jvm;
static jclass sane_class;

/*
 * Throws SaneException(status); the caller returns right after. An exception already pending,
 * such as one thrown by the authorizer, is left to reach the caller instead.
 */
static void throw_status(JNIEnv *env, SANE_Status status)
{
  jclass cls;
  jmethodID ctor;
  jobject ex;

  if ((*env)->ExceptionCheck(env))
    return;
  cls = (*env)->FindClass(env, PKG "SaneException");
  ctor = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
  ex = (*env)->NewObject(env, cls, ctor, (jint) status);
  if (ex != NULL)
    (*env)->Throw(env, (jthrowable) ex);
}

static jobject new_object(JNIEnv *env, const char *name)
{
  jclass cls = (*env)->FindClass(env, name);
  return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jstring new_string(JNIEnv *env, const char *s)
{
  return s != NULL ? (*env)->NewStringUTF(env, s) : NULL;
}

static void set_string(JNIEnv *env, jobject obj, const char *field, const char *value)
{
  jclass cls = (*env)->GetObjectClass(env, obj);
  jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
  (*env)->SetObjectField(env, obj, id, new_string(env, value));
}

static void set_int(JNIEnv *env, jobject obj, const char *field, jint value)
{
  jclass cls = (*env)->GetObjectClass(env, obj);
  (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, field, "I"), value);
}

static void set_long(JNIEnv *env, jobject obj, const char *field, jlong value)
{
  jclass cls = (*env)->GetObjectClass(env, obj);
  (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, field, "J"), value);
}

static jlong get_long(JNIEnv *env, jobject obj, const char *field)
{
  jclass cls = (*env)->GetObjectClass(env, obj);
  return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, cls, field, "J"));
}

static SANE_Handle scanner_handle(JNIEnv *env, jobject scanner)
{
  return (SANE_Handle) (intptr_t) get_long(env, scanner, "handle");
}

/*
 * Called by backends that ask for credentials: the SaneAuthorization given to Sane.setAuthorizer
 * answers with a SaneCredentials. Without one, or without an answer, both stay empty.
 */
static void auth_callback(SANE_String_Const resource, SANE_Char *username, SANE_Char *password)
{
  JNIEnv *env;
  jfieldID auth_id;
  jobject auth, creds;
  jmethodID get;
  const char *field[2] = { "username", "password" };
  SANE_Char *out[2] = { username, password };
  int max[2] = { SANE_MAX_USERNAME_LEN, SANE_MAX_PASSWORD_LEN };
  int i;

  username[0] = password[0] = '\0';
  if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
    return;
  auth_id = (*env)->GetStaticFieldID(env, sane_class, "auth", "L" PKG "SaneAuthorization;");
  auth = (*env)->GetStaticObjectField(env, sane_class, auth_id);
  if (auth == NULL)
    return;
  get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, auth), "getCredentials",
                            "(Ljava/lang/String;)L" PKG "SaneCredentials;");
  creds = (*env)->CallObjectMethod(env, auth, get, new_string(env, resource));
  if ((*env)->ExceptionCheck(env) || creds == NULL)
    return;
  for (i = 0; i < 2; i++)
    {
      jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, creds), field[i],
                                       "Ljava/lang/String;");
      jstring value = (jstring) (*env)->GetObjectField(env, creds, id);
      if (value != NULL)
        {
          const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
          strncpy(out[i], chars, max[i] - 1);
          out[i][max[i] - 1] = '\0';
          (*env)->ReleaseStringUTFChars(env, value, chars);
        }
    }
}

/* ---- Sane ---- */

JNIEXPORT void JNICALL Java_com_brineria_sane_Sane_init(JNIEnv *env, jclass cls)
{
  SANE_Int version = 0;
  SANE_Status status;

  (*env)->GetJavaVM(env, &jvm);
  if (sane_class == NULL)
    sane_class = (jclass) (*env)->NewGlobalRef(env, cls);
  status = sane_init(&version, auth_callback);
  (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "version_code", "I"), version);
  if (status != SANE_STATUS_GOOD)
    throw_status(env, status);
}

JNIEXPORT void JNICALL Java_com_brineria_sane_Sane_exit(JNIEnv *env, jclass cls)
{
  sane_exit();
}

JNIEXPORT jobjectArray JNICALL Java_com_brineria_sane_Sane_getDevices(JNIEnv *env, jclass cls,
                                                                       jboolean localOnly)
{
  const SANE_Device **list;
  jobjectArray devices;
  int n, i;
  SANE_Status status = sane_get_devices(&list, localOnly);

  if (status != SANE_STATUS_GOOD)
    {
      throw_status(env, status);
      return NULL;
    }
  for (n = 0; list[n] != NULL; n++)
    ;
  devices = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, PKG "SaneDevice"), NULL);
  for (i = 0; i < n; i++)
    {
      jobject device;
      /* A frame per element keeps long lists within the local reference limit. */
      (*env)->PushLocalFrame(env, 16);
      device = new_object(env, PKG "SaneDevice");
      set_string(env, device, "name", list[i]->name);
      set_string(env, device, "vendor", list[i]->vendor);
      set_string(env, device, "model", list[i]->model);
      set_string(env, device, "type", list[i]->type);
      (*env)->SetObjectArrayElement(env, devices, i, device);
      (*env)->PopLocalFrame(env, NULL);
    }
  return devices;
}

JNIEXPORT jobject JNICALL Java_com_brineria_sane_Sane_open(JNIEnv *env, jclass cls, jstring name)
{
  SANE_Handle handle;
  SANE_Status status;
  jobject scanner;
  const char *chars;

  /* No name is no device, as a name that no device has. */
  if (name == NULL)
    {
      throw_status(env, SANE_STATUS_INVAL);
      return NULL;
    }
  chars = (*env)->GetStringUTFChars(env, name, NULL);
  status = sane_open(chars, &handle);
  (*env)->ReleaseStringUTFChars(env, name, chars);
  if (status != SANE_STATUS_GOOD)
    {
      throw_status(env, status);
      return NULL;
    }
  scanner = new_object(env, PKG "SaneScanner");
  set_long(env, scanner, "handle", (jlong) (intptr_t) handle);
  return scanner;
}

JNIEXPORT jstring JNICALL Java_com_brineria_sane_Sane_strstatus(JNIEnv *env, jclass cls, jint status)
{
  return new_string(env, sane_strstatus(status));
}

/* ---- SaneScanner ---- */

JNIEXPORT void JNICALL Java_com_brineria_sane_SaneScanner_start(JNIEnv *env, jobject self)
{
  SANE_Status status = sane_start(scanner_handle(env, self));
  if (status != SANE_STATUS_GOOD)
    throw_status(env, status);
}

JNIEXPORT void JNICALL Java_com_brineria_sane_SaneScanner_cancel(JNIEnv *env, jobject self)
{
  sane_cancel(scanner_handle(env, self));
}

JNIEXPORT void JNICALL Java_com_brineria_sane_SaneScanner_close(JNIEnv *env, jobject self)
{
  SANE_Handle handle = scanner_handle(env, self);
  if (handle != NULL)
    sane_close(handle);
  set_long(env, self, "handle", 0);
}

JNIEXPORT void JNICALL Java_com_brineria_sane_SaneScanner_set_1io_1mode(JNIEnv *env, jobject self,
                                                                         jboolean nonBlocking)
{
  SANE_Status status = sane_set_io_mode(scanner_handle(env, self), nonBlocking);
  if (status != SANE_STATUS_GOOD)
    throw_status(env, status);
}

/* Places up to len bytes in the byte array b from offset on; -1 at the end of the frame. */
JNIEXPORT jint JNICALL Java_com_brineria_sane_SaneScanner_read(JNIEnv *env, jobject self, jobject b,
                                                                jint offset, jint len)
{
  SANE_Int n = 0;
  SANE_Status status;
  SANE_Byte *buf = malloc(len > 0 ? len : 1);

  if (buf == NULL)
    {
      throw_status(env, SANE_STATUS_NO_MEM);
      return 0;
    }
  status = sane_read(scanner_handle(env, self), buf, len, &n);
  if (status == SANE_STATUS_GOOD)
    (*env)->SetByteArrayRegion(env, (jbyteArray) b, offset, n, (jbyte *) buf);
  free(buf);
  if (status == SANE_STATUS_EOF)
    return -1;
  if (status != SANE_STATUS_GOOD)
    throw_status(env, status);
  return n;
}

JNIEXPORT jobject JNICALL Java_com_brineria_sane_SaneScanner_get_1parameters(JNIEnv *env, jobject self)
{
  SANE_Parameters p;
  jobject params;
  SANE_Status status = sane_get_parameters(scanner_handle(env, self), &p);

  if (status != SANE_STATUS_GOOD)
    {
      throw_status(env, status);
      return NULL;
    }
  params = new_object(env, PKG "SaneParameters");
  set_int(env, params, "format", p.format);
  (*env)->SetBooleanField(env, params, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, params),
                                                          "last_frame", "Z"), p.last_frame);
  set_int(env, params, "bytes_per_line", p.bytes_per_line);
  set_int(env, params, "pixels_per_line", p.pixels_per_line);
  set_int(env, params, "lines", p.lines);
  set_int(env, params, "depth", p.depth);
  return params;
}

/* The constraint of an option: a SaneRange, an Integer[] word list or a String[] list. */
static void set_constraint(JNIEnv *env, jobject option, const SANE_Option_Descriptor *d)
{
  jclass cls = (*env)->GetObjectClass(env, option);
  jobjectArray elements = NULL;
  int i, n;

  if (d->constraint_type == SANE_CONSTRAINT_RANGE)
    {
      jobject range = new_object(env, PKG "SaneRange");
      set_int(env, range, "min", d->constraint.range->min);
      set_int(env, range, "max", d->constraint.range->max);
      set_int(env, range, "quant", d->constraint.range->quant);
      (*env)->SetObjectField(env, option, (*env)->GetFieldID(env, cls, "range", "L" PKG "SaneRange;"),
                             range);
    }
  else if (d->constraint_type == SANE_CONSTRAINT_WORD_LIST)
    {
      jclass integer = (*env)->FindClass(env, "java/lang/Integer");
      jmethodID valueOf = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
      n = d->constraint.word_list[0];
      elements = (*env)->NewObjectArray(env, n, integer, NULL);
      for (i = 0; i < n; i++)
        {
          jobject value = (*env)->CallStaticObjectMethod(env, integer, valueOf, d->constraint.word_list[i + 1]);
          if ((*env)->ExceptionCheck(env))
            return;
          (*env)->SetObjectArrayElement(env, elements, i, value);
          (*env)->DeleteLocalRef(env, value);
        }
    }
  else if (d->constraint_type == SANE_CONSTRAINT_STRING_LIST)
    {
      for (n = 0; d->constraint.string_list[n] != NULL; n++)
        ;
      elements = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
      for (i = 0; i < n; i++)
        {
          jstring value = new_string(env, d->constraint.string_list[i]);
          (*env)->SetObjectArrayElement(env, elements, i, value);
          (*env)->DeleteLocalRef(env, value);
        }
    }
  if (elements != NULL)
    (*env)->SetObjectField(env, option,
                           (*env)->GetFieldID(env, cls, "elements", "[Ljava/lang/Object;"), elements);
}

/* One descriptor per option, indexed by option number; each of the subclass for its type. */
JNIEXPORT jobjectArray JNICALL Java_com_brineria_sane_SaneScanner_get_1option_1descriptors(JNIEnv *env,
                                                                                            jobject self)
{
  static const char *classes[] = { PKG "BooleanOption", PKG "IntegerOption", PKG "FixedOption",
                                   PKG "StringOption", PKG "ButtonOption", PKG "GroupOption" };
  SANE_Handle handle = scanner_handle(env, self);
  SANE_Int count = 0;
  jobjectArray options;
  SANE_Status status;
  int i;

  /* Asking for a descriptor first lets a backend reload them after SANE_INFO_RELOAD_OPTIONS. */
  sane_get_option_descriptor(handle, 0);
  status = sane_control_option(handle, 0, SANE_ACTION_GET_VALUE, &count, NULL);
  if (status != SANE_STATUS_GOOD)
    {
      throw_status(env, status);
      return NULL;
    }
  options = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, PKG "OptionDescriptor"), NULL);
  for (i = 0; i < count; i++)
    {
      const SANE_Option_Descriptor *d = sane_get_option_descriptor(handle, i);
      jobject option;
      if (d == NULL || d->type > SANE_TYPE_GROUP)
        continue;
      (*env)->PushLocalFrame(env, 32);
      option = new_object(env, classes[d->type]);
      set_long(env, option, "ptr", (jlong) (intptr_t) d);
      set_long(env, option, "handle", (jlong) (intptr_t) handle);
      set_int(env, option, "n", i);
      set_string(env, option, "name", d->name);
      set_string(env, option, "title", d->title);
      set_string(env, option, "desc", d->desc);
      set_int(env, option, "unit", d->unit);
      set_int(env, option, "size", d->size);
      set_int(env, option, "cap", d->cap);
      set_constraint(env, option, d);
      (*env)->SetObjectArrayElement(env, options, i, option);
      (*env)->PopLocalFrame(env, NULL);
    }
  return options;
}

/* ---- Option values ---- */

/* Finds the option's handle and number again, and its size in bytes as the backend gives it now. */
static SANE_Int locate(JNIEnv *env, jobject option, SANE_Handle *handle, SANE_Int *n)
{
  jclass cls = (*env)->GetObjectClass(env, option);
  const SANE_Option_Descriptor *d;

  *handle = (SANE_Handle) (intptr_t) get_long(env, option, "handle");
  *n = (*env)->GetIntField(env, option, (*env)->GetFieldID(env, cls, "n", "I"));
  d = sane_get_option_descriptor(*handle, *n);
  return d != NULL ? d->size : 0;
}

/* Runs one sane_control_option on the option; returns the info flags. */
static jint control(JNIEnv *env, jobject option, SANE_Action action, void *value)
{
  SANE_Handle handle;
  SANE_Int n, info = 0;
  SANE_Status status;

  locate(env, option, &handle, &n);
  status = sane_control_option(handle, n, action, value, &info);
  if (status != SANE_STATUS_GOOD)
    throw_status(env, status);
  return info;
}

/* A zeroed buffer that holds the option's size, in words; its length in *count. */
static SANE_Word *new_words(JNIEnv *env, jobject option, jsize *count)
{
  SANE_Handle handle;
  SANE_Int n;

  *count = (locate(env, option, &handle, &n) + sizeof(SANE_Word) - 1) / sizeof(SANE_Word);
  return calloc(*count > 0 ? *count : 1, sizeof(SANE_Word));
}

/* The option's words, or NULL after a throw; the caller frees them. */
static SANE_Word *get_words(JNIEnv *env, jobject option, jsize *count)
{
  SANE_Word *words = new_words(env, option, count);

  control(env, option, SANE_ACTION_GET_VALUE, words);
  if ((*env)->ExceptionCheck(env))
    {
      free(words);
      return NULL;
    }
  return words;
}

/* Sets the words and frees them; returns the info flags. */
static jint set_words(JNIEnv *env, jobject option, SANE_Word *words)
{
  jint info = control(env, option, SANE_ACTION_SET_VALUE, words);
  free(words);
  return info;
}

static jintArray get_ints(JNIEnv *env, jobject option)
{
  jsize count;
  SANE_Word *words = get_words(env, option, &count);
  jintArray values;

  if (words == NULL)
    return NULL;
  values = (*env)->NewIntArray(env, count);
  (*env)->SetIntArrayRegion(env, values, 0, count, (jint *) words);
  free(words);
  return values;
}

/* One entry per word; entries past the option's size are left out, missing ones are 0. */
static jint set_ints(JNIEnv *env, jobject option, jintArray values)
{
  jsize count, len = (*env)->GetArrayLength(env, values);
  SANE_Word *words = new_words(env, option, &count);

  (*env)->GetIntArrayRegion(env, values, 0, len < count ? len : count, (jint *) words);
  return set_words(env, option, words);
}

JNIEXPORT jintArray JNICALL Java_com_brineria_sane_IntegerOption_getValues(JNIEnv *env, jobject self)
{
  return get_ints(env, self);
}

JNIEXPORT jint JNICALL Java_com_brineria_sane_IntegerOption_setValues(JNIEnv *env, jobject self,
                                                                       jintArray values)
{
  return set_ints(env, self, values);
}

JNIEXPORT jintArray JNICALL Java_com_brineria_sane_FixedOption_getValues(JNIEnv *env, jobject self)
{
  return get_ints(env, self);
}

JNIEXPORT jint JNICALL Java_com_brineria_sane_FixedOption_setValues(JNIEnv *env, jobject self,
                                                                     jintArray values)
{
  return set_ints(env, self, values);
}

JNIEXPORT jbooleanArray JNICALL Java_com_brineria_sane_BooleanOption_getValues(JNIEnv *env, jobject self)
{
  jsize i, count;
  SANE_Word *words = get_words(env, self, &count);
  jboolean *b;
  jbooleanArray values;

  if (words == NULL)
    return NULL;
  b = calloc(count > 0 ? count : 1, sizeof(jboolean));
  for (i = 0; i < count; i++)
    b[i] = words[i] != SANE_FALSE;
  values = (*env)->NewBooleanArray(env, count);
  (*env)->SetBooleanArrayRegion(env, values, 0, count, b);
  free(b);
  free(words);
  return values;
}

JNIEXPORT jint JNICALL Java_com_brineria_sane_BooleanOption_setValues(JNIEnv *env, jobject self,
                                                                       jbooleanArray values)
{
  jsize i, count, len = (*env)->GetArrayLength(env, values);
  SANE_Word *words = new_words(env, self, &count);
  jboolean *b = (*env)->GetBooleanArrayElements(env, values, NULL);

  for (i = 0; i < len && i < count; i++)
    words[i] = b[i] ? SANE_TRUE : SANE_FALSE;
  (*env)->ReleaseBooleanArrayElements(env, values, b, JNI_ABORT);
  return set_words(env, self, words);
}

JNIEXPORT jstring JNICALL Java_com_brineria_sane_StringOption_getValue(JNIEnv *env, jobject self)
{
  jsize count;
  SANE_Word *buf = get_words(env, self, &count);
  jstring value;

  if (buf == NULL)
    return NULL;
  value = new_string(env, (char *) buf);
  free(buf);
  return value;
}

/* The value is cut to the option's size, terminator included. */
JNIEXPORT jint JNICALL Java_com_brineria_sane_StringOption_setValue(JNIEnv *env, jobject self,
                                                                     jstring value)
{
  jsize count;
  SANE_Handle handle;
  SANE_Int n, size = locate(env, self, &handle, &n);
  SANE_Word *buf = new_words(env, self, &count);
  const char *chars = (*env)->GetStringUTFChars(env, value, NULL);

  if (size > 0)
    strncpy((char *) buf, chars, size - 1);
  (*env)->ReleaseStringUTFChars(env, value, chars);
  return set_words(env, self, buf);
}

JNIEXPORT jint JNICALL Java_com_brineria_sane_ButtonOption_pressButton(JNIEnv *env, jobject self)
{
  return control(env, self, SANE_ACTION_SET_VALUE, NULL);
}

JNIEXPORT void JNICALL Java_com_brineria_sane_OptionDescriptor_setAutomatic(JNIEnv *env, jobject self)
{
  control(env, self, SANE_ACTION_SET_AUTO, NULL);
}
