package host.powerenter;

import android.inputmethodservice.Keyboard;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.melvitix.powerenter.PEJniLib;

/**
 * Stands in for libcsiipowerenter, the native library behind com.melvitix.powerenter.PEJniLib.
 * <p>
 * Each field name gets one handle (createNativeHandleSpace), so the PEJniLib objects of a field,
 * its keyboard utility and its keyboard view share one space: the entered text, which never
 * leaves it in plain form, and the limits the field set. The keyboard XML marks character keys
 * with code 200 and their character as label; getNativeKeysDetails gives each a code from 201 up
 * that only this side maps back to its character, shuffling the characters over the keys when
 * the field asks for a random keyboard (type 0: all character keys, type 1: the digit keys only).
 * keyboardNativeInput returns the new length, -1 when the text is already maxLength long and -2
 * for a key it gave no code; keyboardNativeDelete the new length, or -1 when there is nothing to
 * delete.
 * <p>
 * getNativeValue(timeStamp) encrypts the text followed by the time stamp with RSA/ECB/PKCS1Padding
 * (encrypt type ENCRYPT_STANDARD, the only one done here; any other gives "") for the key given
 * to setNativePublicKey, else for the built-in server key (ServerKey, whose open gives the text
 * back), as upper-case hex. getNativeMd5 is the lower-case hex MD5 of the UTF-8 text.
 * getNativeCipherValidity: 0 valid, 1 shorter than minLength, 2 longer than maxLength, 3 not
 * matched by the regex code (POSIX classes such as [:print:] read as \p{Print}), 4 one of the
 * comma-separated data dictionary entries (weak passwords), -1 no such handle.
 * DestroyNativeKeyboardSpace: 0, -3 while the keyboard is open, -1 no such handle; the handle stays
 * the field name's, and a new createNativeHandleSpace for the name opens it again empty.
 * <p>
 * The static one-shot encryptions: standard = RSA/ECB/PKCS1Padding of the text for the given
 * public key; double (hybrid) = the mixed key (AES, its UTF-8 bytes, length 16, 24 or 32 as
 * given) encrypted with RSA/ECB/PKCS1Padding for the server public key, followed by the text
 * encrypted with AES/ECB/PKCS5Padding under the mixed key, both upper-case hex. A key that
 * cannot be read gives null. The library's memory belongs to one app process: each test's
 * Application starts with none.
 */
@Implements(PEJniLib.class)
public class ShadowPEJniLib {
    static final int CHARACTER_KEY = 200;
    static final int ENCRYPT_STANDARD = 0;

    static final int VALID = 0;
    static final int TOO_SHORT = 1;
    static final int TOO_LONG = 2;
    static final int NOT_ACCEPTED = 3;
    static final int IN_DICTIONARY = 4;
    static final int NO_HANDLE = -1;

    private static final Pattern POSIX_CLASS = Pattern.compile("\\[:(alnum|alpha|blank|cntrl|digit|graph|lower|print|punct|space|upper|xdigit):]");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile Library library;

    /**
     * The library's memory in one app process: handles by field name and their spaces.
     */
    static final class Library {
        final Object owner;
        final Map<String, Integer> handles = new HashMap<>();
        final Map<Integer, Space> spaces = new HashMap<>();

        Library(Object owner) {
            this.owner = owner;
        }
    }

    /**
     * What one handle keeps.
     */
    static final class Space {
        final StringBuilder text = new StringBuilder();
        /** Characters of the keys shown, by code - 201. */
        final List<Character> keys = new ArrayList<>();
        int maxLength = 12;
        int minLength = 6;
        String regexCode;
        int encryptType = ENCRYPT_STANDARD;
        String publicKey;
        List<String> dictionary = Collections.emptyList();
        boolean random;
        int randomType;
        boolean open;
    }

    static Library library() {
        Object owner = RuntimeEnvironment.getApplication();
        Library current = library;
        if (current == null || current.owner != owner) {
            synchronized (ShadowPEJniLib.class) {
                current = library;
                if (current == null || current.owner != owner) {
                    current = new Library(owner);
                    library = current;
                }
            }
        }
        return current;
    }

    private static Space space(int handle) {
        return library().spaces.get(handle);
    }

    /**
     * Changes the handle's space, when there is one.
     */
    private static void withSpace(int handle, Consumer<Space> change) {
        Space space = space(handle);
        if (space != null) {
            change.accept(space);
        }
    }

    /**
     * What work gives for the handle's space, holding the space's lock; none when there is no such
     * handle.
     */
    private static <T> T locked(int handle, T none, Function<Space, T> work) {
        Space space = space(handle);
        if (space == null) {
            return none;
        }
        synchronized (space) {
            return work.apply(space);
        }
    }

    /**
     * No library to load.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int createNativeHandleSpace(String name) {
        Library lib = library();
        synchronized (lib) {
            Integer handle = lib.handles.get(name);
            if (handle == null) {
                handle = lib.handles.size() + 1;
                lib.handles.put(name, handle);
            }
            if (!lib.spaces.containsKey(handle)) {
                lib.spaces.put(handle, new Space());
            }
            return handle;
        }
    }

    @Implementation
    protected int DestroyNativeKeyboardSpace(int handle) {
        Library lib = library();
        synchronized (lib) {
            Space space = lib.spaces.get(handle);
            if (space == null) {
                return NO_HANDLE;
            }
            if (space.open) {
                return -3;
            }
            space.text.setLength(0);
            lib.spaces.remove(handle);
            return 0;
        }
    }

    @Implementation
    protected void setNativeMaxLength(int handle, int maxLength) {
        withSpace(handle, space -> space.maxLength = maxLength);
    }

    @Implementation
    protected void setNativeMinLength(int handle, int minLength) {
        withSpace(handle, space -> space.minLength = minLength);
    }

    @Implementation
    protected void setNativeRegexCode(int handle, String regexCode) {
        withSpace(handle, space -> space.regexCode = regexCode);
    }

    @Implementation
    protected void setNativeEncryptType(int handle, int type) {
        withSpace(handle, space -> space.encryptType = type);
    }

    @Implementation
    protected void setNativePublicKey(int handle, String key) {
        withSpace(handle, space -> space.publicKey = key);
    }

    @Implementation
    protected void setNativeDataDictionary(int handle, String data) {
        withSpace(handle, space -> {
            List<String> entries = new ArrayList<>();
            for (String entry : (data == null ? "" : data).split(",")) {
                if (!entry.isEmpty()) {
                    entries.add(entry);
                }
            }
            space.dictionary = entries;
        });
    }

    @Implementation
    protected void setNativeKeyboardSequence(int handle, boolean isRandom, int type) {
        withSpace(handle, space -> {
            space.random = isRandom;
            space.randomType = type;
        });
    }

    @Implementation
    protected void setNativeKeyboardState(int handle, boolean isOpen) {
        withSpace(handle, space -> space.open = isOpen);
    }

    @Implementation
    protected void getNativeKeysDetails(int handle, List<Keyboard.Key> nativeKeysDetails) {
        Space space = space(handle);
        if (space == null || nativeKeysDetails == null) {
            return;
        }
        List<Keyboard.Key> characterKeys = new ArrayList<>();
        List<Character> characters = new ArrayList<>();
        for (Keyboard.Key key : nativeKeysDetails) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] >= CHARACTER_KEY
                    && key.label != null && key.label.length() == 1) {
                characterKeys.add(key);
                characters.add(key.label.charAt(0));
            }
        }
        if (space.random) {
            shuffle(characters, space.randomType);
        }
        synchronized (space) {
            space.keys.clear();
            for (int i = 0; i < characterKeys.size(); i++) {
                Keyboard.Key key = characterKeys.get(i);
                key.label = String.valueOf(characters.get(i));
                key.codes[0] = CHARACTER_KEY + 1 + i;
                space.keys.add(characters.get(i));
            }
        }
    }

    /**
     * Type 1 moves only the digits among the digit keys; any other type moves every character.
     */
    private static void shuffle(List<Character> characters, int type) {
        if (type != 1) {
            Collections.shuffle(characters, RANDOM);
            return;
        }
        List<Integer> places = new ArrayList<>();
        List<Character> digits = new ArrayList<>();
        for (int i = 0; i < characters.size(); i++) {
            if (Character.isDigit(characters.get(i))) {
                places.add(i);
                digits.add(characters.get(i));
            }
        }
        Collections.shuffle(digits, RANDOM);
        for (int i = 0; i < places.size(); i++) {
            characters.set(places.get(i), digits.get(i));
        }
    }

    @Implementation
    protected void releaseNativeKeysDetails(int handle) {
        withSpace(handle, space -> {
            synchronized (space) {
                space.keys.clear();
            }
        });
    }

    @Implementation
    protected int keyboardNativeInput(int handle, int code) {
        return locked(handle, -2, space -> {
            int index = code - CHARACTER_KEY - 1;
            if (index < 0 || index >= space.keys.size()) {
                return -2;
            }
            if (space.text.length() >= space.maxLength) {
                return -1;
            }
            space.text.append(space.keys.get(index).charValue());
            return space.text.length();
        });
    }

    @Implementation
    protected int keyboardNativeDelete(int handle) {
        return locked(handle, -1, space -> {
            if (space.text.length() == 0) {
                return -1;
            }
            space.text.setLength(space.text.length() - 1);
            return space.text.length();
        });
    }

    @Implementation
    protected void clearNativeText(int handle) {
        withSpace(handle, space -> {
            synchronized (space) {
                space.text.setLength(0);
            }
        });
    }

    @Implementation
    protected int getNativeCipherLength(int handle) {
        return locked(handle, -1, space -> space.text.length());
    }

    @Implementation
    protected String getNativeMd5(int handle) {
        Space space = space(handle);
        if (space == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            synchronized (space) {
                return HexFormat.of().formatHex(md5.digest(space.text.toString().getBytes(StandardCharsets.UTF_8)));
            }
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    @Implementation
    protected int getNativeCipherValidity(int handle) {
        Space space = space(handle);
        if (space == null) {
            return NO_HANDLE;
        }
        String text;
        synchronized (space) {
            text = space.text.toString();
        }
        if (text.length() < space.minLength) {
            return TOO_SHORT;
        }
        if (text.length() > space.maxLength) {
            return TOO_LONG;
        }
        if (space.regexCode != null && !space.regexCode.isEmpty()) {
            try {
                if (!Pattern.compile(javaRegex(space.regexCode)).matcher(text).matches()) {
                    return NOT_ACCEPTED;
                }
            } catch (PatternSyntaxException e) {
                return NOT_ACCEPTED;
            }
        }
        return space.dictionary.contains(text) ? IN_DICTIONARY : VALID;
    }

    /**
     * The regex code in Java's dialect: each POSIX class [:name:] becomes \p{Name}, so both
     * "[:print:]+" and "[[:digit:]]" read as the C library reads them.
     */
    static String javaRegex(String regexCode) {
        Matcher m = POSIX_CLASS.matcher(regexCode);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String javaName = name.equals("xdigit") ? "XDigit" : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
            m.appendReplacement(out, Matcher.quoteReplacement("\\p{" + javaName + "}"));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Implementation
    protected String getNativeValue(int handle, String encryptParameter) {
        Space space = space(handle);
        if (space == null || space.encryptType != ENCRYPT_STANDARD) {
            return "";
        }
        PublicKey key = space.publicKey == null ? ServerKey.pair().getPublic() : ServerKey.readPublicKey(space.publicKey);
        if (key == null) {
            return "";
        }
        String plain;
        synchronized (space) {
            plain = space.text.toString() + (encryptParameter == null ? "" : encryptParameter);
        }
        try {
            return ServerKey.encrypt(key, plain.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    @Implementation
    protected static String getNativeTextOfStandardEncrypt(String plainText, String encryptKey) {
        PublicKey key = ServerKey.readPublicKey(encryptKey);
        if (key == null || plainText == null) {
            return null;
        }
        try {
            return ServerKey.encrypt(key, plainText.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Implementation
    protected static String getNativeTextOfDoubleEncrypt(String plainText, String mixedEncryptKey,
                                                         String serverPublicCipher, int length) {
        PublicKey key = ServerKey.readPublicKey(serverPublicCipher);
        byte[] mixedKey = mixedEncryptKey == null ? null : mixedEncryptKey.getBytes(StandardCharsets.UTF_8);
        if (key == null || plainText == null || mixedKey == null || mixedKey.length != length
                || !Arrays.asList(16, 24, 32).contains(length)) {
            return null;
        }
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mixedKey, "AES"));
            return ServerKey.encrypt(key, mixedKey)
                    + HexFormat.of().withUpperCase().formatHex(aes.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
