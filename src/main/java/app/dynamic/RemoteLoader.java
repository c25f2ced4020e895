/*
 * Holds two untyped fields, result and state, whose meaning depends on which constructor built the
 * object: a pending result with a counter, a creator class name with a lazily cached creator, a
 * resolver provider with a runtime store, an asset manager with dependencies, or two ChaCha
 * ciphers. Each final method casts these fields to the types set by one constructor, so it must
 * only be called on an instance built by that constructor, or the cast throws ClassCastException.
 * Subclasses supply serialize, createFromBinder and createCipher.
 */
package app.dynamic;

import ads.AdDependencies;
import ads.AdExecutors;
import ads.CallbackAdapter;
import ads.ChaChaCipher;
import ads.ConfigFlag;
import ads.ConfigFlags;
import ads.ErrorListener;
import ads.PendingResult;
import ads.ResultListener;
import ads.TaggedCallback;

import crypto.CryptoUtil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;

import divruntime.RuntimeStore;
import divruntime.ViewBindingContext;

import com.yandex.div.core.expression.variables.VariableController;

import futures.ListenableResult;

import observers.ChangeHandler;
import observers.VariableObserver;

import handlers.ValueHandler;

import helpers.Helpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.AEADBadTagException;

import refs.ValueHolder;

import views.DivHostView;

import model.DivDataModel;

import assets.OfflineAssetManager;

import concurrent.FutureCallbacks;

import preconditions.Checks;

import availability.ServicesState;

import stream.ChaChaKeyStream;

import text.StringHelper;

import intrinsics.ParamChecks;

import disposables.Subscription;

import tags.DataTag;

import paths.StatePath;

import resolvers.ResolverProvider;

import flags.FlagRegistry;

import runtime.AdsRuntime;

public abstract class RemoteLoader {

    public final Object result;
    /**
     * Left null by the String constructor; getRemoteCreator treats null as not yet loaded and
     * caches the creator here.
     */
    public Object state;

    public abstract String serialize(Object obj);

    public abstract Object createFromBinder(IBinder binder);

    /**
     * Starts with an incomplete PendingResult and a counter at 0, and attaches a TaggedCallback
     * holding this instance to that result, run on AdExecutors.DEFAULT.
     */
    public RemoteLoader() {
        this.result = new PendingResult();
        this.state = new AtomicInteger(0);
        FutureCallbacks.addCallback((ListenableResult) this.result, new TaggedCallback(8, this), AdExecutors.DEFAULT);
    }

    public RemoteLoader(String str) {
        this.result = str;
    }

    public RemoteLoader(ResolverProvider variableProvider, RuntimeStore divVariableController) {
        this.result = variableProvider;
        this.state = divVariableController;
    }

    public RemoteLoader(AdDependencies dependencies, OfflineAssetManager offlineAssetManager) {
        this.state = dependencies;
        this.result = offlineAssetManager;
    }

    /**
     * The mode 1 cipher goes into result and supplies the keystream that decrypts; the mode 0
     * cipher goes into state and supplies the Poly1305 key in decrypt. Throws before building
     * either when CryptoUtil.isFipsCompatible(1) returns false.
     */
    public RemoteLoader(byte[] key) throws GeneralSecurityException {
        if (!CryptoUtil.isFipsCompatible(1)) {
            throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
        }
        this.result = createCipher(1, key);
        this.state = createCipher(0, key);
    }

    // Verifies the trailing 16-byte Poly1305 tag, then decrypts the ChaCha20 ciphertext.
    public final byte[] decrypt(ByteBuffer buffer, byte[] nonce, byte[] associatedData) throws GeneralSecurityException {
        // The buffer must hold at least the 16-byte tag; exactly 16 bytes means empty ciphertext,
        // which yields an empty array.
        if (buffer.remaining() < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        // Reads the tag from the last 16 bytes, restores the position, then shrinks the limit by
        // 16 so later reads see only ciphertext; the caller's buffer keeps this reduced limit.
        int originalPosition = buffer.position();
        byte[] tag = new byte[16];
        buffer.position(buffer.limit() - 16);
        buffer.get(tag);
        buffer.position(originalPosition);
        buffer.limit(buffer.limit() - 16);
        // Null associated data is authenticated as zero-length.
        if (associatedData == null) {
            associatedData = new byte[0];
        }
        try {
            ChaChaKeyStream macKeyStream = (ChaChaKeyStream) this.state;
            // The Poly1305 one-time key is the first 32 bytes of keystream block 0 for this nonce,
            // taken from the cipher held in state.
            ByteBuffer keyBlock = macKeyStream.keyStreamBlock(0, nonce);
            byte[] mac = new byte[32];
            keyBlock.get(mac);
            int aadLength = associatedData.length;
            int paddedAadLength = aadLength;
            // Each part is padded up to a multiple of 16: for example 5 bytes of associated data
            // pad to 16, and 84 bytes of ciphertext (84 & 15 = 4) pad to 96, giving macLength 112.
            if ((aadLength & 15) != 0) {
                paddedAadLength += 16 - (aadLength & 15);
            }
            int ciphertextLength = buffer.remaining();
            int paddedCiphertextLength = ciphertextLength;
            if ((ciphertextLength & 15) != 0) {
                paddedCiphertextLength += 16 - (ciphertextLength & 15);
            }
            int macLength = paddedAadLength + paddedCiphertextLength;
            // A freshly allocated buffer is zeroed, so the padding gaps stay zero; the extra 16
            // bytes hold both lengths as little-endian 64-bit values, at offsets 112 and 120 in
            // the example above.
            ByteBuffer macBuffer = ByteBuffer.allocate(macLength + 16).order(ByteOrder.LITTLE_ENDIAN);
            macBuffer.put(associatedData);
            macBuffer.position(paddedAadLength);
            // Copying consumes the ciphertext from the buffer, which is why its position is reset
            // before decrypting.
            macBuffer.put(buffer);
            macBuffer.position(macLength);
            macBuffer.putLong(aadLength);
            macBuffer.putLong(ciphertextLength);
            // MessageDigest.isEqual compares in constant time; decryption only starts after the
            // tag matches.
            if (!MessageDigest.isEqual(CryptoUtil.poly1305Mac(mac, macBuffer.array()), tag)) {
                throw new GeneralSecurityException("invalid MAC");
            }
        } catch (GeneralSecurityException e) {
            throw new AEADBadTagException(e.toString());
        }
        buffer.position(originalPosition);
        ChaChaKeyStream cipher = (ChaChaKeyStream) this.result;
        ByteBuffer output = ByteBuffer.allocate(buffer.remaining());
        // The nonce length is checked against the decrypting cipher only after the tag has been
        // verified.
        if (nonce.length != cipher.nonceSizeInBytes()) {
            int nonceSize = cipher.nonceSizeInBytes();
            throw new GeneralSecurityException(StringHelper.concat("The nonce length (in bytes) must be ", nonceSize));
        }
        int remaining = buffer.remaining();
        // With 84 ciphertext bytes, blockCount is 1: block initialCounter covers 64 bytes and
        // block initialCounter + 1 the last 20. When the length is a multiple of 64, the final
        // iteration XORs zero bytes.
        int blockCount = remaining / 64;
        // The last block only covers the remaining bytes.
        for (int i = 0; i < blockCount + 1; i++) {
            ByteBuffer keyStreamBlock = cipher.keyStreamBlock(cipher.initialCounter + i, nonce);
            if (i == blockCount) {
                Helpers.xorBlock(output, buffer, keyStreamBlock, remaining % 64);
            } else {
                Helpers.xorBlock(output, buffer, keyStreamBlock, 64);
            }
        }
        return output.array();
    }

    /**
     * Only valid on instances from the no-argument constructor, where state is the AtomicInteger
     * starting at 0.
     */
    public final int getCount() {
        return ((AtomicInteger) this.state).get();
    }

    /**
     * Completes the pending result exceptionally with a new Exception that carries no message or
     * cause.
     */
    public final void failPending() {
        Exception exception = new Exception();
        PendingResult pendingResult = (PendingResult) this.result;
        pendingResult.setException(exception);
    }

    /**
     * The pending result always fails with the given error; the message is passed to AdsRuntime's
     * error reporter only when the REPORT_ERRORS flag in FlagRegistry is true.
     */
    public final void logError(String message, Throwable error) {
        ((PendingResult) this.result).setException(error);
        ConfigFlag flag = ConfigFlags.REPORT_ERRORS;
        if (((Boolean) FlagRegistry.INSTANCE.values.get(flag)).booleanValue()) {
            AdsRuntime.INSTANCE.errorReporter.report(message, error);
        }
    }

    /**
     * Wraps both listeners in one CallbackAdapter and attaches it to the pending result, run on
     * AdExecutors.DEFAULT.
     */
    public final void addCallbacks(ResultListener resultListener, ErrorListener errorListener) {
        CallbackAdapter adapter = new CallbackAdapter(15, resultListener, errorListener);
        FutureCallbacks.addCallback((PendingResult) this.result, adapter, AdExecutors.DEFAULT);
    }

    public abstract ChaChaCipher createCipher(int mode, byte[] key) throws InvalidKeyException;

    /**
     * On the first call, loads the creator class named by result from the remote package and
     * caches it in state; later calls return the cached object without using context.
     */
    public final Object getRemoteCreator(Context context) throws RemoteContextException {
        if (this.state == null) {
            Checks.checkNotNull(context);
            AtomicBoolean servicesFlag = ServicesState.initialized;
            Context remoteContext = null;
            try {
                // Flags value 3 combines Context.CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY,
                // so the returned context's class loader can load that package's code.
                remoteContext = context.createPackageContext("com.google.android.gms", 3);
            } catch (PackageManager.NameNotFoundException e) {
                // handled by the null check below
            }
            // A missing package leaves remoteContext null and surfaces here as the fixed-message
            // RemoteContextException.
            if (remoteContext == null) {
                throw new RemoteContextException();
            }
            ClassLoader classLoader = remoteContext.getClassLoader();
            try {
                // The class is instantiated through its no-argument constructor and cast to
                // IBinder; createFromBinder turns that binder into the cached creator.
                this.state = createFromBinder((IBinder) classLoader.loadClass((String) this.result).newInstance());
            } catch (ClassNotFoundException e2) {
                throw new RemoteContextException("Could not load creator class.", e2);
            } catch (InstantiationException e3) {
                throw new RemoteContextException("Could not instantiate creator.", e3);
            } catch (IllegalAccessException e4) {
                throw new RemoteContextException("Could not access creator.", e4);
            }
        }
        return this.state;
    }

    /**
     * Requires an instance from the ResolverProvider and RuntimeStore constructor.
     */
    public final Subscription bindVariable(DivHostView div2View, String variableName, VariableObserver observer, StatePath variablePath) {
        ParamChecks.checkNotNull(div2View, "divView");
        ParamChecks.checkNotNull(variableName, "variableName");
        ParamChecks.checkNotNull(variablePath, "path");
        DivDataModel divData = div2View.getDivData();
        // Without div data nothing is registered and Subscription.EMPTY is returned, so the
        // observer gets no callback set.
        if (divData == null) {
            return Subscription.EMPTY;
        }
        // pendingValue is shared by the ChangeHandler set on the observer and the ValueHandler
        // passed to the controller; lastValue is used only by the ChangeHandler.
        ValueHolder pendingValue = new ValueHolder();
        DataTag dataTag = div2View.getDataTag();
        ValueHolder lastValue = new ValueHolder();
        VariableController variableController = null;
        // A controller from the binding context found for the path's root state and states takes
        // priority; the runtime store is consulted only when no context is found or it has no
        // controller.
        ViewBindingContext bindingContext = Helpers.findBindingContext(div2View, variablePath.rootStateId, variablePath.states, null);
        if (bindingContext != null) {
            variableController = bindingContext.variableController;
        }
        if (variableController == null) {
            // Falls back to the controller of the runtime the store returns for the view's data
            // tag, div data and view.
            variableController = ((RuntimeStore) this.state).getOrCreate(dataTag, divData, div2View).variableController;
        }
        observer.setCallback(new ChangeHandler(pendingValue, lastValue, variableController, variableName, this, 0));
        // Returns whatever variableController.d returns for the variable name, the resolver's
        // result for this data tag and div data, and a ValueHandler wrapping the observer.
        return variableController.d(variableName, ((ResolverProvider) this.result).resolve(dataTag, divData), new ValueHandler(pendingValue, 5, observer));
    }
}
