/* Stand-in for the Windows registry DLL (VersionDll.dll), built by gcc into a Linux shared object of
   that name: JNI for the two RegistryInfo natives that Version calls. The registry is a text file of
   KEY=VALUE lines, its path in WEBLAUNCH_REGISTRY (default stubs/registry.txt); the temp folder is the
   TEMP environment variable, as on Windows, else /tmp/. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_RegistryInfo_getFileLocation(JNIEnv *env, jobject self, jstring section, jstring location)
{
	const char *path = getenv("WEBLAUNCH_REGISTRY");
	const char *key = (*env)->GetStringUTFChars(env, location, NULL);
	size_t length = strlen(key);
	char line[4096], *value = NULL;
	FILE *registry = fopen(path ? path : "stubs/registry.txt", "r");

	while (registry && !value && fgets(line, sizeof line, registry))
		if (strncmp(line, key, length) == 0 && line[length] == '=')
		{
			value = line + length + 1;
			value[strcspn(value, "\r\n")] = '\0';
		}
	if (registry)
		fclose(registry);
	(*env)->ReleaseStringUTFChars(env, location, key);
	return (*env)->NewStringUTF(env, value ? value : "not installed");
}

JNIEXPORT jstring JNICALL Java_RegistryInfo_getTempDirectory(JNIEnv *env, jobject self)
{
	const char *temp = getenv("TEMP");
	return (*env)->NewStringUTF(env, temp ? temp : "/tmp/");
}
