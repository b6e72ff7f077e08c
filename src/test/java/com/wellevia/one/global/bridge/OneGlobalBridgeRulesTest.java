/*
 * Pins down how the bridge treats empty, malformed and out-of-range input and unusual answers from
 * the SDK. For the SDK answers, recordSdkCalls replaces OneGlobalSDK's private delegate with a
 * dynamic proxy of OneGlobalAPI. The proxy stores each call's arguments in seen and answers from
 * answers, so a test can read what the bridge passed and invoke the callbacks it handed over.
 * restore puts the real delegate and the default Locale back after each test.
 */
package com.wellevia.one.global.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.Manifest;

import com.evrivel.host.NativeCalls;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.core.OneGlobalAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/** The bridge's rules for odd input and odd answers. */
@RunWith(RobolectricTestRunner.class)
public class OneGlobalBridgeRulesTest extends BridgeCase {
    private final Locale locale = Locale.getDefault();
    /**
     * The real delegate saved by recordSdkCalls. It stays null when a test never installs the
     * proxy, and restore then leaves the field untouched.
     */
    private Object delegate;
    /** What the recording SDK answers, by method name; the arguments of each call are kept in seen. */
    private final Map<String, Function<Object[], Object>> answers = new HashMap<>();
    /**
     * Keyed by method name, so only the latest call of each method is kept.
     */
    private final Map<String, Object[]> seen = new HashMap<>();

    @After
    public void restore() {
        Locale.setDefault(locale);
        if (delegate != null) {
            ReflectionHelpers.setField(OneGlobalSDK.getDefault(), "oneGlobalSDK", delegate);
        }
    }

    private void recordSdkCalls() {
        delegate = ReflectionHelpers.getField(OneGlobalSDK.getDefault(), "oneGlobalSDK");
        ReflectionHelpers.setField(OneGlobalSDK.getDefault(), "oneGlobalSDK", Proxy.newProxyInstance(
                OneGlobalAPI.class.getClassLoader(), new Class<?>[]{OneGlobalAPI.class}, (proxy, method, args) -> {
                    seen.put(method.getName(), args);
                    Function<Object[], Object> answer = answers.get(method.getName());
                    // A method with no answer returns null, so only methods returning an object or
                    // void may be left without one; a primitive return would fail on unboxing.
                    return answer == null ? null : answer.apply(args);
                }));
    }

    @Test
    public void emptyOrMalformedTextGivesEmptyListsAndMaps() {
        bridge.getProductList(game, "", 1L);
        assertNative("OnGetProductListResult", false, "", -1, "query fail", 1L);
        NativeCalls.clear();
        bridge.getProductList(game, "[\"a\",", 2L);
        assertNative("OnGetProductListResult", false, "", -1, "query fail", 2L);
        // Items that are not strings are converted to text, so 5 becomes product "5", and each id
        // is reused as the product name.
        bridge.getProductList(game, "[\"a\",5]", 3L);
        assertEquals("[{\"productId\":\"a\",\"productName\":\"a\"},{\"productId\":\"5\",\"productName\":\"5\"}]",
                NativeCalls.last("OnGetProductListResult")[1]);

        // Empty or unparseable params become {}. Values are flattened to strings: 5 becomes "5",
        // and the nested object becomes its JSON text.
        bridge.trackEvent("e", "");
        bridge.trackEvent("e", "{bad");
        bridge.trackEvent("e", "{\"n\":5,\"o\":{\"k\":1}}");
        assertEquals(Arrays.asList("event[\"e\",{}]", "event[\"e\",{}]", "event[\"e\",{\"n\":\"5\",\"o\":\"{\\\"k\\\":1}\"}]"),
                channel.events);
    }

    @Test
    public void setLanguageMatchesTheTwoChineseNamesOnly() {
        // Case is ignored: "ZH-cn" maps to the Locale.SIMPLIFIED_CHINESE constant itself, while
        // "zh-tw" gives an equal but distinct object. Any other name becomes the whole language,
        // lower-cased, with no country, so "pt-BR" gives language "pt-br".
        bridge.setLanguage(game, "ZH-cn");
        assertSame(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        bridge.setLanguage(game, "zh-tw");
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
        assertNotSame(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
        bridge.setLanguage(game, "pt-BR");
        assertEquals("pt-br", Locale.getDefault().getLanguage());
        assertEquals("", Locale.getDefault().getCountry());
    }

    @Test
    public void permissionRequestHasThreeSlotsAndListsFallBackToEmpty() {
        recordSdkCalls();
        // Type 1 maps to RECORD_AUDIO. The reasons array always has three slots: a shorter list is
        // padded with null and a longer one is cut after three. Unknown type 99 gives an empty
        // permission name, malformed JSON gives three nulls, and an empty string gives null in
        // place of the array.
        bridge.requestPermission(game, 1, "[\"a\",\"b\"]", 1L);
        assertEquals(Manifest.permission.RECORD_AUDIO, seen.get("requestPermission")[1]);
        assertArrayEquals(new String[]{"a", "b", null}, (String[]) seen.get("requestPermission")[2]);
        bridge.requestPermission(game, 1, "[\"a\",\"b\",\"c\",\"d\"]", 1L);
        assertArrayEquals(new String[]{"a", "b", "c"}, (String[]) seen.get("requestPermission")[2]);
        bridge.requestPermission(game, 99, "oops", 1L);
        assertEquals("", seen.get("requestPermission")[1]);
        assertArrayEquals(new String[3], (String[]) seen.get("requestPermission")[2]);
        bridge.requestPermission(game, 0, "", 1L);
        assertNull(seen.get("requestPermission")[2]);
        ((IOneGlobalSDKCallback.IRequestPermissionCallback) seen.get("requestPermission")[3])
                .onPermissionResult(Manifest.permission.POST_NOTIFICATIONS, false);
        // Answering the captured callback with POST_NOTIFICATIONS reports type 6 to the engine
        // under the original callback id.
        assertNative("OnRequestPermissionResult", 6, false, 1L);

        // SDK list entries the bridge cannot map are dropped. Here that is both entries, an object
        // without a type and a bare number, which leaves "[]".
        answers.put("getPermissionList", a -> "[{\"id\":\"android.permission.CAMERA\"},3]");
        assertEquals("[]", bridge.getPermissionList(game));
        bridge.globalRequestPermission(game, true, "[]", "{}", 2L);
        ((IOneGlobalSDKCallback.IPermissionCallback) seen.get("globalRequestPermission")[4]).onPermissionResult(null, null, null);
        // Null lists in the SDK callback are sent as three empty JSON arrays.
        assertNative("OnGlobalPermissionResult", "[]", "[]", "[]", 2L);
    }

    @Test
    public void localLanguagesAddRegionOnlyForTheSharedChineseLocales() {
        recordSdkCalls();
        // Only the shared SIMPLIFIED_CHINESE and TRADITIONAL_CHINESE constants are written with
        // their region, followed by the language alone. They are matched by identity: new
        // Locale("zh", "CN") equals SIMPLIFIED_CHINESE yet gives just "zh". A null list gives
        // "[]".
        answers.put("getLocalLanguages", a -> Arrays.asList(Locale.SIMPLIFIED_CHINESE, new Locale("zh", "CN"),
                Locale.TRADITIONAL_CHINESE, Locale.ENGLISH));
        assertEquals("[\"zh-CN\",\"zh\",\"zh\",\"zh-TW\",\"zh\",\"en\"]", bridge.getLocalLanguages(game));
        answers.put("getLocalLanguages", a -> null);
        assertEquals("[]", bridge.getLocalLanguages(game));
    }

    @Test
    public void onlyCodeZeroIsASuccessAndNullListsAreSentEmpty() {
        recordSdkCalls();
        // The callback is the SDK call's third argument. Code 0 is a success even with a null
        // list, which is sent as "[]". Any other code is a failure with empty list text, even when
        // a list was given.
        bridge.getUserRoleInfoList(game, 10001, 1L);
        IOneGlobalSDKCallback.IGetUserRoleInfoCallback roles =
                (IOneGlobalSDKCallback.IGetUserRoleInfoCallback) seen.get("getUserRoleInfoList")[2];
        roles.onGetUserRoleInfo(0, "", null);
        assertNative("OnGetUserRoleListResult", true, 0, "", "[]", 1L);
        roles.onGetUserRoleInfo(5, "busy", new ArrayList<>());
        assertNative("OnGetUserRoleListResult", false, 5, "busy", "", 1L);
        // A successful token callback with a null list is sent as "[]".
        bridge.getDeviceTokens(game, 2L);
        ((IOneGlobalSDKCallback.ValueCallBack<?>) seen.get("getDeviceTokens")[1]).onSuccess(null);
        assertNative("OnGetDeviceTokensResult", true, "[]", 0, "", 2L);
    }
}
