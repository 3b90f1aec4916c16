/*
 * Runs Security.verifyPurchase directly, once with a local RSA key check and once against remote
 * URLs that give no usable verdict. Every outcome arrives through a VerificationListener that
 * records "name:result" in heard, so results can be matched to their calls. In the local test the
 * result is already in heard when each call returns, while the remote test waits for all three
 * answers and sorts them, because they can arrive in any order.
 */
package org.cocos2dx.javascript.GoogleIAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private static final String BODY = "{\"orderId\":\"GPA.1\",\"productId\":\"pkg099\",\"purchaseToken\":\"t1\"}";
    /**
     * Synchronized because the remote answers can be added from threads other than the test's,
     * while the test thread reads the list in its waiting loop.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        IAPWrapper.setBillingInfo("", "");
        VerificationServer.reset();
    }

    private Security.VerificationListener listener(final String name) throws Exception {
        return new Security.VerificationListener(new Purchase(BODY, "sig")) {
            @Override
            public void onSignatureVerificationFailed(Purchase purchase, String failMessage) {
                heard.add(name + ":" + failMessage);
            }

            @Override
            public void onSignatureVerificationSuccess(Purchase purchase) {
                heard.add(name + ":ok");
            }
        };
    }

    @Test
    public void localCheckPassesOnlyTheKeysSignatureOverTheSameBody() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The public key is encoded as Base64 text, the format verifyPurchase takes, and BODY is
        // signed with SHA1withRSA over its UTF-8 bytes.
        String key = java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(BODY.getBytes(StandardCharsets.UTF_8));
        String signature = java.util.Base64.getEncoder().encodeToString(signer.sign());

        Security.verifyPurchase(key, BODY, signature, listener("good"));
        // Changing one product id in the signed body makes the same signature fail the local
        // check.
        Security.verifyPurchase(key, BODY.replace("pkg099", "pkg999"), signature, listener("changed"));
        // An empty body is refused before any signature check, with the missing-data message.
        Security.verifyPurchase(key, "", signature, listener("empty"));
        assertEquals(Arrays.asList("good:ok", "changed:Local Signature verification failed.",
                "empty:Purchase verification failed: missing data."), heard);
    }

    @Test
    public void remoteAnswersThatAreNoVerdictFail() throws Exception {
        String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
        // Takes connections and never answers, so the ten-second timeout runs out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The port is bound with a backlog of one and never accepted, so the connection is
            // queued but no answer ever comes.
            IAPWrapper.setBillingInfo("solitaire", host + silent.getLocalPort() + "/verify");
            Security.verifyPurchase("key", BODY, "sig", listener("silent"));

            // A page that the server does not serve answers with text that is not JSON.
            IAPWrapper.setBillingInfo("solitaire", VerificationServer.start().replace("/verify", "/none"));
            // Replacing the path makes VerificationServer answer with its not-found page, so the
            // reply is there but is not JSON.
            Security.verifyPurchase("key", BODY, "sig", listener("unparsable"));

            int closedPort;
            // The socket is closed at once, so its port refuses connections and the request fails
            // with ConnectException.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = closed.getLocalPort();
            }
            IAPWrapper.setBillingInfo("solitaire", host + closedPort + "/verify");
            Security.verifyPurchase("key", BODY, "sig", listener("closed"));

            // Waits up to 750 rounds of 20 ms, about 15 seconds, so the ten-second timeout has
            // time to run out before the silent socket is closed.
            for (int i = 0; i < 750 && heard.size() < 3; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }
        List<String> answers = new ArrayList<>(heard);
        // Sorting by the listener names gives the order closed, silent, unparsable.
        Collections.sort(answers);
        assertEquals(3, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("closed:java.net.ConnectException"));
        assertEquals("silent:Remote verification Timeout", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).startsWith("unparsable:<h1>404 Not Found</h1>"));
    }
}
