/*
 * Stand-in for the app's native key module libflavourmodule, which com.fenrivel.base.App loads at
 * class init. It holds no keys: every native getter App declares returns "" or an empty String[].
 * Built by build/prepare.sh into target/native/libflavourmodule.so (surefire's java.library.path).
 */
#include <jni.h>

#define STRING(name) \
    JNIEXPORT jstring JNICALL Java_com_fenrivel_base_App_##name(JNIEnv *env, jobject app) { \
        return (*env)->NewStringUTF(env, ""); \
    }
#define STRINGS(name) \
    JNIEXPORT jobjectArray JNICALL Java_com_fenrivel_base_App_##name(JNIEnv *env, jobject app) { \
        return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL); \
    }

STRING(getVivoxApi)
STRING(getVivoxDomain)
STRING(getVivoxIssuer)
STRING(getAdmobBannerId)
STRING(getAdmobInterstitialId)
STRINGS(getAdmobRewardedVideoContainerIds)
STRINGS(getAdmobRewardedVideoIds)
STRING(getSentryId)
STRING(getAttributionAppToken)
STRING(getTwitterConsumerKey)
STRING(getTwitterConsumerKeySecret)
STRING(getGoogleWebClientId)
STRING(getHelpshiftApiKey)
STRING(getHelpshiftDomain)
STRING(getHelpshiftAppId)
STRING(getDeltaDnaCollectionUrl)
STRING(getDeltaDnaEnvKey)
STRINGS(getEMIds)
