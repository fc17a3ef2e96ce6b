/*
 * Checks that GsonHolder.GSON maps snake_case keys of a push payload, such as notice_id and
 * qr_key1, onto PushResponse's camelCase fields.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;
import org.junit.Test;

public class GsonHolderTest {

    @Test
    public void pushUserJsonMapsSnakeCaseKeysToFields() {
        PushResponse push = GsonHolder.GSON.fromJson(
                "{\"notice_id\":\"N1\",\"disaster_code\":\"D9\",\"qr_key1\":\"k1\",\"push_type\":\"01\"}",
                PushResponse.class);
        assertEquals("N1", push.noticeId);
        assertEquals("D9", push.disasterCode);
        assertEquals("k1", push.qrKey1);
        assertEquals("01", push.pushType);
    }
}
