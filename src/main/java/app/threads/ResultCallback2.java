/*
 * Callback for an operation that ends with either a BaseResponse or an exception. onSuccess
 * declares I/O, key, cipher, padding and JSON checked exceptions, so any caller that invokes it
 * must catch or declare them.
 */
package app.threads;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public interface ResultCallback2 {
    public void onSuccess(BaseResponse response) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;
    public void onError(Exception error);
}
