package mapping;

import com.daltenor.app.security.AntiTamperingHandler;

import kotlin.jvm.functions.Function1;

/**
 * The per-element transform that joinToString applies. Kind 3, the only one bundled here, formats
 * a Byte as two lower-case hex digits.
 */
public final class MappingFunction implements Function1 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return AntiTamperingHandler.formatByte(((Byte) value).byteValue());
    }
}
