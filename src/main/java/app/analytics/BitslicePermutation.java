/*
 * Runs a fixed, straight-line network of AND, OR, AND-NOT and XOR operations over the numbered
 * words of a shared CipherState, treating each bit position of a word as an independent lane.
 * BitslicePermutation keeps only a reference to that state, and processBlock reads and overwrites
 * its fields in one long sequence with no branches or loops, so every call takes the same steps.
 * The sequence runs in stages: each stage builds temporaries from a few words, folds a result into
 * one word with XOR, and later stages read that updated word, often as a mask. Because the byte
 * arrays given to processBlock are ignored, callers see results only through the CipherState they
 * passed in.
 */
package app.analytics;

/**
 * Applies one fixed round to the words of the CipherState given at construction. Only the
 * reference is kept, so each call changes that object's words in place and the next call starts
 * from the result. Two threads must not run processBlock on the same CipherState at once, because
 * nearly every statement reads a word that another statement overwrites.
 */
final class BitslicePermutation implements BlockTransform
{
    /**
     * Set by the constructor and never reassigned in the shown code; processBlock reaches every
     * word through it, so any other code holding the same CipherState object reads this round's
     * results straight from that object.
     */
    private CipherState state;

    /**
     * No null check is made here. A null state shows up only as a NullPointerException on the
     * first statement of processBlock, before any word is written.
     */
    BitslicePermutation(CipherState state)
    {
        // Stores the caller's object itself, so the words set before construction are the ones the
        // first processBlock call starts from, and any changes the caller makes between calls
        // carry into the next round.
        this.state = state;
    }

    // One bitsliced round over the shared state words; the byte arrays are not read or written here.
    @Override
    public final void processBlock(byte[] input, byte[] output)
    {
        // The unqualified state and this.state name the same field, so this statement behaves like
        // the rest. It and the next two fold w120, w25 and the old w160 into w148, so each bit of
        // w148 becomes w148 ^ w120 ^ w160 ^ w25; the w160 built here is replaced a few statements
        // later, so w148 is the only place it survives.
        state.w160 = this.state.w120 ^ this.state.w160;
        this.state.w160 = this.state.w160 ^ this.state.w25;
        this.state.w148 = this.state.w160 ^ this.state.w148;
        // w121 has to be formed before w150 is reassigned just below, because it reads the old
        // w150: per bit, w121 becomes w150 ^ (w25 & w121). Where w25 is 0 the bit simply takes
        // w150's old bit; where w25 is 1 it is w150 ^ w121.
        this.state.w121 = this.state.w25 & this.state.w121;
        this.state.w121 = this.state.w150 ^ this.state.w121;
        this.state.w150 = this.state.w1 ^ this.state.w55;
        this.state.w160 = this.state.w150 ^ this.state.w39;
        // (w39 | w150) ^ w150 equals w39 & ~w150 per bit: for w39 = 1 and w150 = 0 the OR gives 1
        // and the XOR keeps 1; wherever w150 is 1 both operands are 1 and the result is 0. This
        // value is folded into w73, which is consumed by the w120 chain before w73 is next
        // overwritten.
        this.state.w120 = this.state.w39 | this.state.w150;
        this.state.w120 = this.state.w150 ^ this.state.w120;
        this.state.w73 = this.state.w120 ^ this.state.w73;
        // Recomputes w39 | w150 rather than reading the earlier result, because w120 was
        // overwritten in between; masking with ~w63 and XOR with w155 gives the value folded into
        // w145, which is read again when w157 is assembled in the w10 stage.
        this.state.w120 = this.state.w39 | this.state.w150;
        this.state.w120 = this.state.w120 & ~this.state.w63;
        this.state.w120 = this.state.w155 ^ this.state.w120;
        this.state.w145 = this.state.w120 ^ this.state.w145;
        // Builds w120 step by step from w1, w39, w55, w63, w138 and w47 and finally XORs in the
        // w73 value from above. The result sits in w120 until it is mixed into w138 just before
        // w60 is updated, and no statement writes w120 in between, so any inserted statement must
        // leave it alone.
        this.state.w120 = this.state.w1 & ~this.state.w39;
        this.state.w120 = this.state.w55 ^ this.state.w120;
        this.state.w120 = this.state.w63 | this.state.w120;
        this.state.w120 = this.state.w138 ^ this.state.w120;
        this.state.w120 = this.state.w47 | this.state.w120;
        this.state.w120 = this.state.w73 ^ this.state.w120;
        // w73 is rebuilt as ((w1 ^ w17) & w25) ^ w147, masked by ~w63 and XORed with w121, and the
        // result is folded into w99. w99 is folded at once into w26, so the update that lasts is
        // the one on w26; w99 is then reused to hold w26 & ~w42.
        this.state.w73 = this.state.w1 ^ this.state.w17;
        this.state.w73 = this.state.w73 & this.state.w25;
        this.state.w73 = this.state.w147 ^ this.state.w73;
        this.state.w73 = this.state.w63 & ~this.state.w73;
        this.state.w73 = this.state.w121 ^ this.state.w73;
        this.state.w99 = this.state.w73 ^ this.state.w99;
        this.state.w26 = this.state.w99 ^ this.state.w26;
        this.state.w99 = this.state.w26 & ~this.state.w42;
        // w73 now holds w42 | w26, using the updated w26, and keeps that value untouched until it
        // is XORed with w125 in the w4 stage; statements placed between here and there must not
        // write w73.
        this.state.w73 = this.state.w42 | this.state.w26;
        // w147 = w55 & w1 is a shared term that feeds w138, w135 and w91 below. w147 is changed in
        // place later in the round, so every read of this first value has to come before that
        // point.
        this.state.w147 = this.state.w55 & this.state.w1;
        this.state.w138 = this.state.w147 & this.state.w63;
        this.state.w138 = this.state.w141 ^ this.state.w138;
        this.state.w138 = this.state.w138 & ~this.state.w47;
        // w135 is briefly used to fold w147 into w70 before being reset to a new expression; w70
        // is then ORed with w47 and waits until it is combined with the rebuilt w147 on the way to
        // the w8 update.
        this.state.w135 = this.state.w147 ^ this.state.w135;
        this.state.w70 = this.state.w135 ^ this.state.w70;
        this.state.w70 = this.state.w47 | this.state.w70;
        this.state.w135 = this.state.w147 & ~this.state.w39;
        this.state.w135 = this.state.w150 ^ this.state.w135;
        this.state.w135 = this.state.w63 | this.state.w135;
        this.state.w135 = this.state.w160 ^ this.state.w135;
        // This chain folds the fresh w135 into w85, ORs with w31, mixes in w72 and XORs the result
        // into w58. The updated w58 is used immediately to mask w42 and w26 into w85 and w72, so
        // both names are reused as temporaries right after their old values were consumed.
        this.state.w85 = this.state.w135 ^ this.state.w85;
        this.state.w85 = this.state.w85 | this.state.w31;
        this.state.w85 = this.state.w72 ^ this.state.w85;
        this.state.w58 = this.state.w85 ^ this.state.w58;
        this.state.w85 = this.state.w42 & ~this.state.w58;
        this.state.w72 = this.state.w26 & ~this.state.w58;
        this.state.w135 = this.state.w39 | this.state.w147;
        this.state.w135 = this.state.w91 ^ this.state.w135;
        this.state.w91 = this.state.w147 & ~this.state.w39;
        this.state.w91 = this.state.w147 ^ this.state.w91;
        this.state.w150 = this.state.w91 & ~this.state.w63;
        this.state.w150 = this.state.w89 ^ this.state.w150;
        this.state.w138 = this.state.w150 ^ this.state.w138;
        this.state.w138 = this.state.w138 | this.state.w31;
        this.state.w138 = this.state.w120 ^ this.state.w138;
        // w60 receives this stage's result and then drives the long run that follows, which
        // crosses it with w6, w14 and w38. w14 and w38 are only read in this method, never
        // assigned, so their values come entirely from the caller.
        this.state.w60 = this.state.w138 ^ this.state.w60;
        this.state.w138 = this.state.w6 & this.state.w60;
        this.state.w120 = this.state.w6 & ~this.state.w60;
        this.state.w120 = this.state.w120 & this.state.w14;
        this.state.w120 = this.state.w60 ^ this.state.w120;
        this.state.w111 = this.state.w60 ^ this.state.w111;
        // w89 and w150 both receive w6 & (w60 & ~w38). w89 keeps the product until it is ORed with
        // w30 in the next stage, while w150 is reused at once and turned into w60 ^ that product.
        this.state.w150 = this.state.w60 & ~this.state.w38;
        this.state.w89 = this.state.w6 & this.state.w150;
        this.state.w150 = this.state.w6 & this.state.w150;
        this.state.w150 = this.state.w60 ^ this.state.w150;
        // w161 absorbs this intermediate now, before w150 is masked by ~w14 and XORed with w60
        // again; folding it any later would pick up the changed w150 instead.
        this.state.w161 = this.state.w150 ^ this.state.w161;
        this.state.w150 = this.state.w150 & ~this.state.w14;
        this.state.w150 = this.state.w60 ^ this.state.w150;
        // w141 passes through three forms: w38 & ~w60, then w14 & ~(w6 & that), then an XOR with
        // w111, which at this moment still holds the value folded from w60 above. w111 is
        // reassigned right after, so the XOR must precede that reassignment.
        this.state.w141 = this.state.w38 & ~this.state.w60;
        this.state.w155 = this.state.w6 & this.state.w141;
        this.state.w155 = this.state.w141 ^ this.state.w155;
        this.state.w155 = this.state.w155 & ~this.state.w14;
        this.state.w141 = this.state.w6 & this.state.w141;
        this.state.w141 = this.state.w14 & ~this.state.w141;
        this.state.w141 = this.state.w111 ^ this.state.w141;
        // From here w111 holds w38 | w60 and is used to build w106, w138 and w132; w106 and w132
        // are finished only after w30 or w22 are updated further down.
        this.state.w111 = this.state.w38 | this.state.w60;
        this.state.w106 = this.state.w6 & ~this.state.w111;
        this.state.w138 = this.state.w111 ^ this.state.w138;
        this.state.w138 = this.state.w14 & ~this.state.w138;
        // w111 & ~w60 reduces to w38 & ~w60 because w111 is w38 | w60. Example: w38 = 1, w60 = 0,
        // w6 = 1 gives 1, then w6 & ~1 = 0, then 0 ^ w111 = 1 stored in w132.
        this.state.w132 = this.state.w111 & ~this.state.w60;
        this.state.w132 = this.state.w6 & ~this.state.w132;
        this.state.w132 = this.state.w111 ^ this.state.w132;
        // w111 is reassigned a third time, now to w38 & w60, and the following statements derive
        // w97, w108, w110, w66 and w92 from it; w110 and w92 also mix in w159 before w159 itself
        // is reassigned.
        this.state.w111 = this.state.w38 & this.state.w60;
        this.state.w97 = this.state.w111 ^ this.state.w6;
        this.state.w97 = this.state.w14 | this.state.w97;
        this.state.w108 = this.state.w60 & ~this.state.w111;
        this.state.w110 = this.state.w6 & ~this.state.w108;
        this.state.w66 = this.state.w110 & this.state.w14;
        this.state.w110 = this.state.w14 | this.state.w110;
        this.state.w110 = this.state.w159 ^ this.state.w110;
        this.state.w108 = this.state.w6 & ~this.state.w108;
        this.state.w108 = this.state.w111 ^ this.state.w108;
        this.state.w97 = this.state.w108 ^ this.state.w97;
        this.state.w92 = this.state.w111 ^ this.state.w92;
        this.state.w92 = this.state.w14 & this.state.w92;
        this.state.w92 = this.state.w159 ^ this.state.w92;
        // w159 becomes w38 ^ w60 only after w110 and w92 have read its previous value; it then
        // feeds w136 and, once XORed with w6, w66.
        this.state.w159 = this.state.w38 ^ this.state.w60;
        this.state.w136 = this.state.w6 & ~this.state.w159;
        this.state.w136 = this.state.w111 ^ this.state.w136;
        this.state.w138 = this.state.w136 ^ this.state.w138;
        this.state.w159 = this.state.w159 ^ this.state.w6;
        this.state.w66 = this.state.w159 ^ this.state.w66;
        // w91, set earlier from w147, is folded into w157, ORed with w47, mixed with w109 and
        // masked by ~w31, then XORed with the w145 value prepared at the top of the round; the
        // result updates w10, which later masks the w2 and w34 stages.
        this.state.w157 = this.state.w91 ^ this.state.w157;
        this.state.w157 = this.state.w47 | this.state.w157;
        this.state.w157 = this.state.w109 ^ this.state.w157;
        this.state.w157 = this.state.w157 & ~this.state.w31;
        this.state.w157 = this.state.w145 ^ this.state.w157;
        this.state.w10 = this.state.w157 ^ this.state.w10;
        // w147 is now changed in place to w154 ^ (w39 | (w55 & ~w147)), after every read of its
        // first value. The old w154 is read here and w154 is reassigned on the next statement, so
        // these two must stay in this order.
        this.state.w147 = this.state.w55 & ~this.state.w147;
        this.state.w147 = this.state.w39 | this.state.w147;
        this.state.w147 = this.state.w154 ^ this.state.w147;
        this.state.w154 = this.state.w63 & ~this.state.w147;
        this.state.w154 = this.state.w160 ^ this.state.w154;
        // w64 absorbs a value here that is consumed by the w70 chain a few statements on, ending
        // in the update of w8; w64 is then reused as a temporary, so the w8 update is what carries
        // the result forward.
        this.state.w64 = this.state.w154 ^ this.state.w64;
        this.state.w147 = this.state.w147 & ~this.state.w63;
        this.state.w147 = this.state.w135 ^ this.state.w147;
        this.state.w70 = this.state.w147 ^ this.state.w70;
        this.state.w70 = this.state.w70 & ~this.state.w31;
        this.state.w70 = this.state.w64 ^ this.state.w70;
        this.state.w8 = this.state.w70 ^ this.state.w8;
        // With w8 settled, several names receive copies of the same few products: w64, w154 and
        // w157 get w8 & w32, w70 and w145 get w8 & ~w32, and w147 and w135 get w64 & ~w24. Each
        // copy is later changed by a different follow-up step.
        this.state.w70 = this.state.w8 & ~this.state.w32;
        this.state.w64 = this.state.w8 & this.state.w32;
        this.state.w147 = this.state.w64 & ~this.state.w24;
        this.state.w135 = this.state.w64 & ~this.state.w24;
        this.state.w154 = this.state.w8 & this.state.w32;
        this.state.w160 = this.state.w8 & ~this.state.w32;
        // (w8 & ~w32) ^ w32 equals w8 | w32 per bit: with w8 = 1, w32 = 0 it is 1 ^ 0 = 1; with
        // w32 = 1 the masked term is 0 and the XOR gives 1; only both 0 gives 0.
        this.state.w160 = this.state.w32 ^ this.state.w160;
        this.state.w157 = this.state.w8 & this.state.w32;
        this.state.w145 = this.state.w8 & ~this.state.w32;
        // w109 takes w9 & ~w1 from the incoming w9, because w9 is updated only much later in the
        // round; this is the only read of w9 in the method.
        this.state.w109 = this.state.w9 & ~this.state.w1;
        this.state.w126 = this.state.w109 ^ this.state.w126;
        this.state.w126 = this.state.w126 & ~this.state.w63;
        this.state.w126 = this.state.w121 ^ this.state.w126;
        this.state.w151 = this.state.w126 ^ this.state.w151;
        // w30 receives this stage's result and then acts as the selector for the run that follows,
        // crossed with w0 and w54 and with the w60-stage temporaries built above.
        this.state.w30 = this.state.w151 ^ this.state.w30;
        this.state.w89 = this.state.w30 | this.state.w89;
        this.state.w89 = this.state.w120 ^ this.state.w89;
        this.state.w132 = this.state.w30 | this.state.w132;
        this.state.w132 = this.state.w108 ^ this.state.w132;
        this.state.w155 = this.state.w30 | this.state.w155;
        this.state.w155 = this.state.w97 ^ this.state.w155;
        this.state.w143 = this.state.w30 ^ this.state.w143;
        // w108 = (w0 | w30) & ~w30 reduces to w0 & ~w30: for w0 = 1, w30 = 0 the bit is 1, and any
        // bit where w30 is 1 is cleared.
        this.state.w97 = this.state.w0 | this.state.w30;
        this.state.w108 = this.state.w97 & ~this.state.w30;
        this.state.w120 = this.state.w54 & ~this.state.w108;
        this.state.w120 = this.state.w0 ^ this.state.w120;
        // w151 = (w54 & ~w97) ^ w97 equals w97 | w54, while w126 keeps the masked term w54 & ~w97
        // alone until it is XORed with w81 below.
        this.state.w151 = this.state.w54 & ~this.state.w97;
        this.state.w151 = this.state.w97 ^ this.state.w151;
        this.state.w126 = this.state.w54 & ~this.state.w97;
        // w121 here and w81 below are the two halves w0 & w30 and w0 & ~w30, each crossed with w54
        // into separate names such as w91, w159, w136, w119, w87, w96 and w163. The last statement
        // of the group overwrites w81 with w54 & w81, so every use of the unmasked w81 must come
        // first.
        this.state.w121 = this.state.w0 & this.state.w30;
        this.state.w91 = this.state.w54 & this.state.w121;
        this.state.w91 = this.state.w0 ^ this.state.w91;
        this.state.w159 = this.state.w54 & this.state.w121;
        this.state.w136 = this.state.w54 & this.state.w121;
        this.state.w136 = this.state.w30 ^ this.state.w136;
        this.state.w81 = this.state.w0 & ~this.state.w30;
        this.state.w126 = this.state.w81 ^ this.state.w126;
        this.state.w119 = this.state.w54 & this.state.w81;
        this.state.w77 = this.state.w81 ^ this.state.w54;
        this.state.w87 = this.state.w54 & this.state.w81;
        this.state.w87 = this.state.w30 ^ this.state.w87;
        this.state.w96 = this.state.w54 & this.state.w81;
        this.state.w163 = this.state.w54 & this.state.w81;
        this.state.w163 = this.state.w121 ^ this.state.w163;
        this.state.w81 = this.state.w54 & this.state.w81;
        // w111 still holds w38 & w60 from the previous stage; masking by ~w30 and XOR with w106
        // completes it, and it is next read when w22 is crossed with it.
        this.state.w111 = this.state.w111 & ~this.state.w30;
        this.state.w111 = this.state.w106 ^ this.state.w111;
        this.state.w106 = this.state.w54 & this.state.w30;
        this.state.w106 = this.state.w121 ^ this.state.w106;
        this.state.w164 = this.state.w30 & ~this.state.w0;
        this.state.w119 = this.state.w164 ^ this.state.w119;
        this.state.w164 = this.state.w54 & this.state.w164;
        // The w60-stage temporaries w138, w161 and w110 are each finished by ORing or masking with
        // w30 and XORing a partner; all three are consumed only after w22 is updated.
        this.state.w138 = this.state.w30 | this.state.w138;
        this.state.w138 = this.state.w141 ^ this.state.w138;
        this.state.w141 = this.state.w54 & this.state.w30;
        this.state.w141 = this.state.w0 ^ this.state.w141;
        this.state.w161 = this.state.w161 & ~this.state.w30;
        this.state.w161 = this.state.w92 ^ this.state.w161;
        this.state.w110 = this.state.w110 & ~this.state.w30;
        this.state.w110 = this.state.w66 ^ this.state.w110;
        // w66 is reused: it first holds w0 ^ w30, which feeds w92, w164 and w96, and then becomes
        // w0 ^ (w54 & ~(w0 ^ w30)).
        this.state.w66 = this.state.w0 ^ this.state.w30;
        this.state.w92 = this.state.w54 & ~this.state.w66;
        this.state.w164 = this.state.w66 ^ this.state.w164;
        this.state.w96 = this.state.w66 ^ this.state.w96;
        this.state.w66 = this.state.w54 & ~this.state.w66;
        this.state.w66 = this.state.w0 ^ this.state.w66;
        // w150 is finished against w30 and w83; this value is read when w89 is completed right
        // after the w22 update.
        this.state.w150 = this.state.w150 & ~this.state.w30;
        this.state.w150 = this.state.w83 ^ this.state.w150;
        // w109 (w9 & ~w1) is folded into w67, then into w122 and w95; w95 is masked by the
        // incoming w33 and mixed with w13, and the result updates w40. w33 changes only later, so
        // this read sees the caller's value.
        this.state.w67 = this.state.w109 ^ this.state.w67;
        this.state.w122 = this.state.w67 ^ this.state.w122;
        this.state.w95 = this.state.w122 ^ this.state.w95;
        this.state.w95 = this.state.w33 & ~this.state.w95;
        this.state.w95 = this.state.w13 ^ this.state.w95;
        this.state.w40 = this.state.w95 ^ this.state.w40;
        // w95 and w13 both get w24 & ~w40, and w122 and w67 both get w40 | w24; each member of a
        // pair is extended differently once w2 has been updated.
        this.state.w95 = this.state.w24 & ~this.state.w40;
        this.state.w13 = this.state.w24 & ~this.state.w40;
        this.state.w122 = this.state.w40 | this.state.w24;
        this.state.w67 = this.state.w40 | this.state.w24;
        // (w17 | w1) ^ w1 equals w17 & ~w1. w109 can be reused because its earlier value already
        // went into w67; this one is masked by w25, mixed with w156 and w90, masked by w33 and
        // combined with the w148 from the top to update w12.
        this.state.w109 = this.state.w17 | this.state.w1;
        this.state.w109 = this.state.w1 ^ this.state.w109;
        this.state.w109 = this.state.w109 & this.state.w25;
        this.state.w109 = this.state.w156 ^ this.state.w109;
        this.state.w90 = this.state.w109 ^ this.state.w90;
        this.state.w90 = this.state.w33 & ~this.state.w90;
        this.state.w90 = this.state.w148 ^ this.state.w90;
        this.state.w12 = this.state.w90 ^ this.state.w12;
        // w104 is masked by the incoming w2, which is updated only much later; the chain through
        // w139, w80, w56 and w124 ends in the update of w37.
        this.state.w104 = this.state.w104 & ~this.state.w2;
        this.state.w104 = this.state.w139 ^ this.state.w104;
        this.state.w80 = this.state.w104 ^ this.state.w80;
        this.state.w80 = this.state.w56 | this.state.w80;
        this.state.w80 = this.state.w124 ^ this.state.w80;
        this.state.w37 = this.state.w80 ^ this.state.w37;
        // Every w37 & ... and w37 & ~... below uses the w37 just updated, and each partner word is
        // overwritten with its own masked form; for instance w68 becomes (w37 & w68) ^ w18, then
        // is ORed with w61. Words such as w18 and w76 are both read and rewritten in this group,
        // so its statements cannot be reordered freely.
        this.state.w68 = this.state.w37 & this.state.w68;
        this.state.w68 = this.state.w18 ^ this.state.w68;
        this.state.w68 = this.state.w68 | this.state.w61;
        this.state.w18 = this.state.w37 & this.state.w75;
        this.state.w18 = this.state.w65 ^ this.state.w18;
        this.state.w18 = this.state.w130 | this.state.w18;
        this.state.w140 = this.state.w37 & this.state.w140;
        this.state.w140 = this.state.w94 ^ this.state.w140;
        this.state.w78 = this.state.w37 & ~this.state.w78;
        this.state.w78 = this.state.w128 ^ this.state.w78;
        this.state.w74 = this.state.w37 & this.state.w74;
        this.state.w74 = this.state.w76 ^ this.state.w74;
        this.state.w74 = this.state.w74 | this.state.w61;
        this.state.w76 = this.state.w37 & ~this.state.w118;
        this.state.w76 = this.state.w79 ^ this.state.w76;
        this.state.w18 = this.state.w76 ^ this.state.w18;
        this.state.w75 = this.state.w37 & this.state.w75;
        this.state.w75 = this.state.w144 ^ this.state.w75;
        this.state.w75 = this.state.w130 | this.state.w75;
        this.state.w125 = this.state.w37 & this.state.w125;
        this.state.w125 = this.state.w71 ^ this.state.w125;
        this.state.w125 = this.state.w125 & ~this.state.w61;
        this.state.w84 = this.state.w37 & ~this.state.w84;
        this.state.w84 = this.state.w69 ^ this.state.w84;
        // w68 and w84 combine into the update of w16, after which w68 is reused for w32 & w16;
        // from here the stage works on w8, w16, w32, w24 and w0.
        this.state.w68 = this.state.w84 ^ this.state.w68;
        this.state.w16 = this.state.w68 ^ this.state.w16;
        this.state.w68 = this.state.w32 & this.state.w16;
        this.state.w157 = this.state.w68 ^ this.state.w157;
        this.state.w157 = this.state.w24 | this.state.w157;
        this.state.w84 = this.state.w32 & ~this.state.w68;
        this.state.w84 = this.state.w8 & ~this.state.w84;
        this.state.w84 = this.state.w68 ^ this.state.w84;
        this.state.w69 = this.state.w8 & this.state.w68;
        this.state.w71 = this.state.w8 & this.state.w16;
        this.state.w144 = this.state.w71 & ~this.state.w24;
        this.state.w144 = this.state.w160 ^ this.state.w144;
        this.state.w71 = this.state.w24 | this.state.w71;
        // w76 = (w32 & ~w16) ^ w8 is read twice, here into w135 and later into w145, and nothing
        // writes w76 between the two reads.
        this.state.w76 = this.state.w32 & ~this.state.w16;
        this.state.w76 = this.state.w76 ^ this.state.w8;
        this.state.w135 = this.state.w76 ^ this.state.w135;
        this.state.w135 = this.state.w135 & ~this.state.w0;
        // w79 = w16 & ~w32 feeds w128, w154 and w144 before being ORed with w24 in place, so those
        // three reads have to stay ahead of the OR.
        this.state.w79 = this.state.w16 & ~this.state.w32;
        this.state.w128 = this.state.w8 & this.state.w79;
        this.state.w128 = this.state.w68 ^ this.state.w128;
        this.state.w128 = this.state.w24 | this.state.w128;
        this.state.w128 = this.state.w84 ^ this.state.w128;
        this.state.w154 = this.state.w79 ^ this.state.w154;
        this.state.w84 = this.state.w154 & ~this.state.w24;
        this.state.w84 = this.state.w70 ^ this.state.w84;
        this.state.w84 = this.state.w84 & ~this.state.w0;
        this.state.w84 = this.state.w144 ^ this.state.w84;
        this.state.w154 = this.state.w24 & ~this.state.w154;
        this.state.w154 = this.state.w70 ^ this.state.w154;
        this.state.w154 = this.state.w0 | this.state.w154;
        this.state.w144 = this.state.w79 & ~this.state.w0;
        this.state.w79 = this.state.w79 | this.state.w24;
        // w68 now holds w16 | w32; w94 and w145 are derived from it, and w145 is reassigned
        // several times in this stretch, each value consumed before the next assignment.
        this.state.w68 = this.state.w16 | this.state.w32;
        this.state.w94 = this.state.w68 ^ this.state.w8;
        this.state.w157 = this.state.w94 ^ this.state.w157;
        this.state.w94 = this.state.w68 & ~this.state.w32;
        this.state.w145 = this.state.w94 ^ this.state.w145;
        this.state.w65 = this.state.w145 | this.state.w24;
        this.state.w65 = this.state.w64 ^ this.state.w65;
        this.state.w65 = this.state.w65 & ~this.state.w0;
        this.state.w145 = this.state.w145 | this.state.w24;
        this.state.w145 = this.state.w76 ^ this.state.w145;
        this.state.w154 = this.state.w145 ^ this.state.w154;
        this.state.w145 = this.state.w8 & ~this.state.w68;
        this.state.w145 = this.state.w68 ^ this.state.w145;
        this.state.w145 = this.state.w24 & ~this.state.w145;
        this.state.w145 = this.state.w160 ^ this.state.w145;
        this.state.w144 = this.state.w145 ^ this.state.w144;
        // w145 = w16 ^ w32 is its last value in this stage and is read by w160, w71, w147 and w69
        // without being changed again here.
        this.state.w145 = this.state.w16 ^ this.state.w32;
        this.state.w160 = this.state.w8 & this.state.w145;
        this.state.w160 = this.state.w94 ^ this.state.w160;
        this.state.w79 = this.state.w160 ^ this.state.w79;
        this.state.w79 = this.state.w79 & ~this.state.w0;
        this.state.w79 = this.state.w128 ^ this.state.w79;
        this.state.w71 = this.state.w145 ^ this.state.w71;
        this.state.w135 = this.state.w71 ^ this.state.w135;
        this.state.w147 = this.state.w145 ^ this.state.w147;
        this.state.w147 = this.state.w0 | this.state.w147;
        this.state.w147 = this.state.w157 ^ this.state.w147;
        this.state.w69 = this.state.w145 ^ this.state.w69;
        this.state.w69 = this.state.w24 & this.state.w69;
        this.state.w69 = this.state.w70 ^ this.state.w69;
        this.state.w65 = this.state.w69 ^ this.state.w65;
        // Back in the w37 group, w115, w118, w107 and w117 are completed now that the w8 and w16
        // values exist; the w107 chain ends in the update of w22.
        this.state.w115 = this.state.w37 & this.state.w115;
        this.state.w115 = this.state.w131 ^ this.state.w115;
        this.state.w75 = this.state.w115 ^ this.state.w75;
        this.state.w118 = this.state.w37 & ~this.state.w118;
        this.state.w118 = this.state.w133 ^ this.state.w118;
        this.state.w118 = this.state.w118 | this.state.w130;
        this.state.w107 = this.state.w37 & ~this.state.w107;
        this.state.w107 = this.state.w114 ^ this.state.w107;
        this.state.w107 = this.state.w107 & ~this.state.w61;
        this.state.w107 = this.state.w78 ^ this.state.w107;
        this.state.w22 = this.state.w107 ^ this.state.w22;
        // w22 selects between the finished w60-stage temporaries: each is combined with w22 and a
        // partner and XORed into a state word, updating w29, w33, w51 and w55 in turn.
        this.state.w111 = this.state.w22 & ~this.state.w111;
        this.state.w111 = this.state.w110 ^ this.state.w111;
        this.state.w29 = this.state.w111 ^ this.state.w29;
        this.state.w89 = this.state.w89 & this.state.w22;
        this.state.w89 = this.state.w150 ^ this.state.w89;
        this.state.w33 = this.state.w89 ^ this.state.w33;
        this.state.w132 = this.state.w22 & ~this.state.w132;
        this.state.w132 = this.state.w138 ^ this.state.w132;
        this.state.w51 = this.state.w132 ^ this.state.w51;
        this.state.w161 = this.state.w22 & ~this.state.w161;
        this.state.w161 = this.state.w155 ^ this.state.w161;
        this.state.w55 = this.state.w161 ^ this.state.w55;
        this.state.w117 = this.state.w37 & ~this.state.w117;
        this.state.w117 = this.state.w142 ^ this.state.w117;
        this.state.w118 = this.state.w117 ^ this.state.w118;
        // w59 is only read in this method; it masks the w118 value here and again later. The
        // result updates w62, which then selects between the w30-stage temporaries.
        this.state.w117 = this.state.w59 & this.state.w118;
        this.state.w117 = this.state.w75 ^ this.state.w117;
        this.state.w62 = this.state.w117 ^ this.state.w62;
        // Results below are masked by w38 and later ORed with w46; w46 is read with its incoming
        // value, because its own update comes near the end of the round.
        this.state.w117 = this.state.w163 & ~this.state.w62;
        this.state.w117 = this.state.w66 ^ this.state.w117;
        this.state.w117 = this.state.w38 & ~this.state.w117;
        this.state.w66 = this.state.w120 & ~this.state.w62;
        this.state.w66 = this.state.w136 ^ this.state.w66;
        this.state.w97 = this.state.w97 & ~this.state.w62;
        this.state.w97 = this.state.w91 ^ this.state.w97;
        this.state.w97 = this.state.w38 & ~this.state.w97;
        this.state.w87 = this.state.w87 & ~this.state.w62;
        this.state.w87 = this.state.w120 ^ this.state.w87;
        this.state.w91 = this.state.w62 & ~this.state.w119;
        this.state.w91 = this.state.w121 ^ this.state.w91;
        this.state.w151 = this.state.w151 & ~this.state.w62;
        this.state.w151 = this.state.w30 ^ this.state.w151;
        this.state.w97 = this.state.w151 ^ this.state.w97;
        this.state.w97 = this.state.w46 | this.state.w97;
        this.state.w151 = this.state.w120 & ~this.state.w62;
        this.state.w151 = this.state.w163 ^ this.state.w151;
        this.state.w151 = this.state.w38 & this.state.w151;
        this.state.w141 = this.state.w62 | this.state.w141;
        this.state.w141 = this.state.w77 ^ this.state.w141;
        this.state.w151 = this.state.w141 ^ this.state.w151;
        this.state.w97 = this.state.w151 ^ this.state.w97;
        // w11 receives the assembled result and is read again only when w35 and w3 are crossed
        // with it in the w4 stage.
        this.state.w11 = this.state.w97 ^ this.state.w11;
        this.state.w65 = this.state.w65 & ~this.state.w62;
        this.state.w65 = this.state.w154 ^ this.state.w65;
        // w31 is updated, and the following statements store the combinations of w31 and w55 in
        // reused names: OR, w31 & ~w55 in two forms, AND, w55 & ~w31 in two forms, and XOR; the
        // w39 stage near the end reads them.
        this.state.w31 = this.state.w65 ^ this.state.w31;
        this.state.w65 = this.state.w31 | this.state.w55;
        this.state.w97 = this.state.w65 & ~this.state.w55;
        this.state.w151 = this.state.w55 & this.state.w31;
        this.state.w141 = this.state.w55 & ~this.state.w151;
        this.state.w77 = this.state.w31 & ~this.state.w55;
        this.state.w136 = this.state.w31 ^ this.state.w55;
        this.state.w142 = this.state.w55 & ~this.state.w31;
        this.state.w96 = this.state.w96 & ~this.state.w62;
        this.state.w96 = this.state.w108 ^ this.state.w96;
        this.state.w108 = this.state.w62 | this.state.w164;
        this.state.w108 = this.state.w126 ^ this.state.w108;
        this.state.w108 = this.state.w38 & ~this.state.w108;
        this.state.w108 = this.state.w87 ^ this.state.w108;
        // w84 from the w16 stage is finished against w62 and w135 and XORed with w130, which still
        // has its incoming value here because it is reassigned only later.
        this.state.w84 = this.state.w62 | this.state.w84;
        this.state.w84 = this.state.w135 ^ this.state.w84;
        this.state.w84 = this.state.w84 ^ this.state.w130;
        this.state.w135 = this.state.w62 & ~this.state.w0;
        this.state.w135 = this.state.w163 ^ this.state.w135;
        this.state.w135 = this.state.w38 & this.state.w135;
        this.state.w135 = this.state.w91 ^ this.state.w135;
        this.state.w135 = this.state.w46 | this.state.w135;
        this.state.w135 = this.state.w108 ^ this.state.w135;
        // w9 receives its update only now, after its single earlier read, so within this method
        // the new value reaches only the caller and the next call.
        this.state.w9 = this.state.w135 ^ this.state.w9;
        this.state.w159 = this.state.w159 & ~this.state.w62;
        this.state.w159 = this.state.w81 ^ this.state.w159;
        this.state.w159 = this.state.w38 & ~this.state.w159;
        this.state.w159 = this.state.w66 ^ this.state.w159;
        this.state.w106 = this.state.w62 | this.state.w106;
        this.state.w106 = this.state.w119 ^ this.state.w106;
        this.state.w117 = this.state.w106 ^ this.state.w117;
        this.state.w79 = this.state.w62 & ~this.state.w79;
        this.state.w79 = this.state.w154 ^ this.state.w79;
        // w27 is updated here and later masks the results of the w43 stage.
        this.state.w27 = this.state.w79 ^ this.state.w27;
        this.state.w79 = this.state.w0 & ~this.state.w62;
        this.state.w79 = this.state.w143 ^ this.state.w79;
        this.state.w79 = this.state.w38 & ~this.state.w79;
        this.state.w144 = this.state.w144 & ~this.state.w62;
        this.state.w144 = this.state.w147 ^ this.state.w144;
        // w41 is updated and crossed with w33 at once: w144, w147, w154, w119 and w66 all get w33
        // & w41, and w106 becomes (w33 & ~w41) ^ w41, which equals w41 | w33.
        this.state.w41 = this.state.w144 ^ this.state.w41;
        this.state.w144 = this.state.w33 & this.state.w41;
        this.state.w147 = this.state.w33 & this.state.w41;
        this.state.w143 = this.state.w33 & ~this.state.w41;
        this.state.w154 = this.state.w33 & this.state.w41;
        this.state.w106 = this.state.w33 & ~this.state.w41;
        this.state.w106 = this.state.w41 ^ this.state.w106;
        this.state.w119 = this.state.w33 & this.state.w41;
        this.state.w66 = this.state.w33 & this.state.w41;
        this.state.w120 = this.state.w62 | this.state.w120;
        this.state.w120 = this.state.w92 ^ this.state.w120;
        this.state.w79 = this.state.w120 ^ this.state.w79;
        this.state.w79 = this.state.w79 & ~this.state.w46;
        this.state.w79 = this.state.w159 ^ this.state.w79;
        // w61 is updated; w79 then holds w61 ^ w31 and keeps it, unwritten, until it is masked by
        // ~w23 right after w23 is updated.
        this.state.w61 = this.state.w79 ^ this.state.w61;
        this.state.w79 = this.state.w61 ^ this.state.w31;
        this.state.w121 = this.state.w62 | this.state.w121;
        this.state.w121 = this.state.w164 ^ this.state.w121;
        this.state.w121 = this.state.w38 & ~this.state.w121;
        this.state.w121 = this.state.w96 ^ this.state.w121;
        this.state.w121 = this.state.w46 | this.state.w121;
        this.state.w121 = this.state.w117 ^ this.state.w121;
        // w121 ends this stage with an XOR of w59 and is then used heavily as a mask in the w43
        // stage; no statement writes it again in this method.
        this.state.w121 = this.state.w121 ^ this.state.w59;
        this.state.w118 = this.state.w118 | this.state.w59;
        this.state.w118 = this.state.w75 ^ this.state.w118;
        // w52 is updated, and the following run crosses it with w28, w36 and w44, which this
        // method only reads, and with w6 and w60, producing the update of w3.
        this.state.w52 = this.state.w118 ^ this.state.w52;
        this.state.w118 = this.state.w28 | this.state.w52;
        this.state.w118 = this.state.w36 & ~this.state.w118;
        this.state.w118 = this.state.w52 ^ this.state.w118;
        // w75 = w52 & ~w28, then w117 = w52 & ~w75, which reduces to w52 & w28: with w52 = 1, w28
        // = 1 the first is 0 and the second 1; with w28 = 0 the first is 1 and the second 0.
        this.state.w75 = this.state.w52 & ~this.state.w28;
        this.state.w117 = this.state.w52 & ~this.state.w75;
        this.state.w96 = this.state.w44 | this.state.w117;
        this.state.w164 = this.state.w36 & this.state.w75;
        this.state.w164 = this.state.w75 ^ this.state.w164;
        this.state.w152 = this.state.w75 ^ this.state.w152;
        this.state.w152 = this.state.w152 & ~this.state.w44;
        this.state.w152 = this.state.w123 ^ this.state.w152;
        this.state.w152 = this.state.w6 & this.state.w152;
        this.state.w159 = this.state.w36 & this.state.w75;
        this.state.w129 = this.state.w75 ^ this.state.w129;
        this.state.w152 = this.state.w129 ^ this.state.w152;
        this.state.w152 = this.state.w152 & ~this.state.w60;
        this.state.w129 = this.state.w36 & ~this.state.w52;
        this.state.w102 = this.state.w52 ^ this.state.w102;
        this.state.w102 = this.state.w102 & ~this.state.w44;
        this.state.w102 = this.state.w52 ^ this.state.w102;
        this.state.w102 = this.state.w6 & this.state.w102;
        this.state.w102 = this.state.w118 ^ this.state.w102;
        this.state.w102 = this.state.w60 | this.state.w102;
        this.state.w118 = this.state.w52 & ~this.state.w44;
        this.state.w118 = this.state.w164 ^ this.state.w118;
        this.state.w118 = this.state.w6 & this.state.w118;
        this.state.w118 = this.state.w112 ^ this.state.w118;
        this.state.w118 = this.state.w60 | this.state.w118;
        this.state.w112 = this.state.w28 & ~this.state.w52;
        this.state.w120 = this.state.w36 & ~this.state.w112;
        this.state.w120 = this.state.w52 ^ this.state.w120;
        this.state.w120 = this.state.w44 | this.state.w120;
        this.state.w120 = this.state.w159 ^ this.state.w120;
        this.state.w120 = this.state.w6 & this.state.w120;
        this.state.w159 = this.state.w36 & ~this.state.w112;
        this.state.w159 = this.state.w159 & ~this.state.w44;
        this.state.w92 = this.state.w112 & ~this.state.w44;
        this.state.w112 = this.state.w36 & this.state.w112;
        this.state.w112 = this.state.w28 ^ this.state.w112;
        this.state.w112 = this.state.w112 & this.state.w44;
        this.state.w112 = this.state.w6 & ~this.state.w112;
        this.state.w81 = this.state.w28 & this.state.w52;
        this.state.w135 = this.state.w36 & this.state.w81;
        this.state.w135 = this.state.w52 ^ this.state.w135;
        this.state.w135 = this.state.w135 & ~this.state.w44;
        this.state.w135 = this.state.w164 ^ this.state.w135;
        this.state.w135 = this.state.w6 & ~this.state.w135;
        this.state.w81 = this.state.w81 ^ this.state.w36;
        this.state.w81 = this.state.w81 & this.state.w44;
        this.state.w81 = this.state.w123 ^ this.state.w81;
        this.state.w81 = this.state.w6 & this.state.w81;
        this.state.w123 = this.state.w28 ^ this.state.w52;
        this.state.w164 = this.state.w36 & ~this.state.w123;
        this.state.w164 = this.state.w117 ^ this.state.w164;
        this.state.w96 = this.state.w164 ^ this.state.w96;
        this.state.w81 = this.state.w96 ^ this.state.w81;
        this.state.w96 = this.state.w123 ^ this.state.w36;
        this.state.w164 = this.state.w96 ^ this.state.w44;
        this.state.w112 = this.state.w164 ^ this.state.w112;
        // Three partial sums meet in w102 and are folded into w3; w106 is masked by the new w3
        // before w102 is reused for w3 & w33.
        this.state.w102 = this.state.w112 ^ this.state.w102;
        this.state.w3 = this.state.w102 ^ this.state.w3;
        this.state.w106 = this.state.w106 & ~this.state.w3;
        this.state.w102 = this.state.w3 & this.state.w33;
        this.state.w129 = this.state.w123 ^ this.state.w129;
        this.state.w159 = this.state.w129 ^ this.state.w159;
        this.state.w135 = this.state.w159 ^ this.state.w135;
        this.state.w118 = this.state.w135 ^ this.state.w118;
        // w5 is updated, and the products of w5 and w51 follow: XOR, OR, w5 & ~w51 in two forms,
        // AND, and w51 & ~w5 written as w51 & ~(w51 & w5).
        this.state.w5 = this.state.w118 ^ this.state.w5;
        this.state.w118 = this.state.w5 ^ this.state.w51;
        this.state.w135 = this.state.w5 | this.state.w51;
        this.state.w159 = this.state.w135 & ~this.state.w51;
        this.state.w129 = this.state.w5 & ~this.state.w51;
        this.state.w112 = this.state.w51 & this.state.w5;
        this.state.w164 = this.state.w51 & ~this.state.w112;
        this.state.w117 = this.state.w36 & this.state.w123;
        this.state.w117 = this.state.w75 ^ this.state.w117;
        this.state.w92 = this.state.w117 ^ this.state.w92;
        this.state.w117 = this.state.w6 & this.state.w92;
        this.state.w117 = this.state.w92 ^ this.state.w117;
        this.state.w117 = this.state.w60 | this.state.w117;
        this.state.w117 = this.state.w81 ^ this.state.w117;
        // w23 receives its update, w79 is masked by it at once, and the w39 stage reads it again.
        this.state.w23 = this.state.w117 ^ this.state.w23;
        this.state.w79 = this.state.w79 & ~this.state.w23;
        this.state.w117 = this.state.w36 & ~this.state.w123;
        this.state.w117 = this.state.w123 ^ this.state.w117;
        this.state.w117 = this.state.w44 | this.state.w117;
        this.state.w117 = this.state.w96 ^ this.state.w117;
        this.state.w120 = this.state.w117 ^ this.state.w120;
        this.state.w152 = this.state.w120 ^ this.state.w152;
        // w17 is updated last in this stage; both its reads happen near the start of the round, so
        // the new value serves only the caller and the next call.
        this.state.w17 = this.state.w152 ^ this.state.w17;
        this.state.w127 = this.state.w37 & ~this.state.w127;
        this.state.w127 = this.state.w82 ^ this.state.w127;
        this.state.w125 = this.state.w127 ^ this.state.w125;
        // w4 is updated and crossed with w26, w42, w58 and w12 in the run below; w26 and w58 carry
        // the values set early in this round.
        this.state.w4 = this.state.w125 ^ this.state.w4;
        this.state.w149 = this.state.w4 | this.state.w149;
        this.state.w149 = this.state.w153 ^ this.state.w149;
        this.state.w149 = this.state.w12 & ~this.state.w149;
        // w153 = w26 & w4 and w125 = w4 & ~w153, which equals w4 & ~w26, are the base terms of
        // this stage; w127 and w120 combine them with w42.
        this.state.w153 = this.state.w26 & this.state.w4;
        this.state.w125 = this.state.w4 & ~this.state.w153;
        this.state.w127 = this.state.w42 | this.state.w125;
        this.state.w127 = this.state.w153 ^ this.state.w127;
        this.state.w82 = this.state.w58 | this.state.w127;
        this.state.w152 = this.state.w58 | this.state.w125;
        // w73, holding w42 | w26 since early in the round, is consumed here by XOR with w125.
        this.state.w73 = this.state.w125 ^ this.state.w73;
        this.state.w125 = this.state.w125 ^ this.state.w42;
        this.state.w120 = this.state.w42 | this.state.w153;
        this.state.w120 = this.state.w4 ^ this.state.w120;
        this.state.w99 = this.state.w153 ^ this.state.w99;
        this.state.w99 = this.state.w58 | this.state.w99;
        this.state.w99 = this.state.w120 ^ this.state.w99;
        this.state.w120 = this.state.w42 | this.state.w153;
        this.state.w120 = this.state.w153 ^ this.state.w120;
        this.state.w120 = this.state.w58 | this.state.w120;
        this.state.w117 = this.state.w42 | this.state.w153;
        this.state.w96 = this.state.w101 & this.state.w4;
        this.state.w96 = this.state.w158 ^ this.state.w96;
        this.state.w96 = this.state.w12 & ~this.state.w96;
        this.state.w123 = this.state.w4 & ~this.state.w42;
        this.state.w81 = this.state.w58 | this.state.w123;
        this.state.w81 = this.state.w125 ^ this.state.w81;
        this.state.w101 = this.state.w101 & ~this.state.w4;
        this.state.w101 = this.state.w137 ^ this.state.w101;
        this.state.w149 = this.state.w101 ^ this.state.w149;
        this.state.w158 = this.state.w4 | this.state.w158;
        this.state.w158 = this.state.w116 ^ this.state.w158;
        this.state.w116 = this.state.w26 & ~this.state.w4;
        this.state.w103 = this.state.w4 | this.state.w103;
        this.state.w103 = this.state.w146 ^ this.state.w103;
        this.state.w96 = this.state.w103 ^ this.state.w96;
        this.state.w134 = this.state.w134 & this.state.w4;
        this.state.w134 = this.state.w137 ^ this.state.w134;
        this.state.w137 = this.state.w26 ^ this.state.w4;
        this.state.w117 = this.state.w137 ^ this.state.w117;
        this.state.w117 = this.state.w117 & ~this.state.w58;
        this.state.w103 = this.state.w137 & ~this.state.w42;
        this.state.w101 = this.state.w42 | this.state.w137;
        this.state.w101 = this.state.w116 ^ this.state.w101;
        this.state.w72 = this.state.w101 ^ this.state.w72;
        this.state.w101 = this.state.w137 & ~this.state.w42;
        this.state.w101 = this.state.w26 ^ this.state.w101;
        this.state.w98 = this.state.w98 & ~this.state.w4;
        this.state.w98 = this.state.w146 ^ this.state.w98;
        this.state.w98 = this.state.w12 & this.state.w98;
        this.state.w98 = this.state.w158 ^ this.state.w98;
        // w98 is built once and used twice: masked into w158 to update w63, and ANDed with ~w58 to
        // update w53. After w63 changes, every later read of w63 sees the new value, while all
        // earlier reads saw the incoming one.
        this.state.w158 = this.state.w58 & ~this.state.w98;
        this.state.w158 = this.state.w149 ^ this.state.w158;
        this.state.w63 = this.state.w158 ^ this.state.w63;
        this.state.w98 = this.state.w98 & ~this.state.w58;
        this.state.w98 = this.state.w149 ^ this.state.w98;
        this.state.w53 = this.state.w98 ^ this.state.w53;
        // w98, w149 and w158 all get w53 | w29; w158 is then XORed with w29, giving w53 & ~w29,
        // and w146 holds w29 ^ w53.
        this.state.w98 = this.state.w53 | this.state.w29;
        this.state.w149 = this.state.w53 | this.state.w29;
        this.state.w158 = this.state.w53 | this.state.w29;
        this.state.w158 = this.state.w29 ^ this.state.w158;
        this.state.w146 = this.state.w29 ^ this.state.w53;
        this.state.w100 = this.state.w100 & ~this.state.w4;
        this.state.w100 = this.state.w162 ^ this.state.w100;
        this.state.w100 = this.state.w12 & this.state.w100;
        this.state.w100 = this.state.w134 ^ this.state.w100;
        this.state.w134 = this.state.w58 | this.state.w100;
        this.state.w134 = this.state.w96 ^ this.state.w134;
        // w35 is updated and crossed with w3 and w11: w134 = w3 & ~w35, then w162 = w3 & ~w134,
        // which is w3 & w35. Example: w3 = 1, w35 = 1 gives w134 = 0 and w162 = 1; w3 = 1, w35 = 0
        // gives w134 = 1 and w162 = 0.
        this.state.w35 = this.state.w134 ^ this.state.w35;
        this.state.w134 = this.state.w3 & ~this.state.w35;
        this.state.w162 = this.state.w3 & ~this.state.w134;
        this.state.w116 = this.state.w35 & this.state.w3;
        this.state.w125 = this.state.w35 & ~this.state.w3;
        this.state.w92 = this.state.w3 | this.state.w125;
        this.state.w75 = this.state.w125 & this.state.w11;
        this.state.w108 = this.state.w125 & this.state.w11;
        this.state.w91 = this.state.w35 ^ this.state.w3;
        this.state.w163 = this.state.w35 | this.state.w3;
        this.state.w87 = this.state.w11 & ~this.state.w163;
        this.state.w126 = this.state.w11 & ~this.state.w163;
        this.state.w161 = this.state.w163 & this.state.w11;
        this.state.w100 = this.state.w100 & this.state.w58;
        this.state.w100 = this.state.w96 ^ this.state.w100;
        // w49 is updated here and not read again in this method.
        this.state.w49 = this.state.w100 ^ this.state.w49;
        this.state.w100 = this.state.w4 & ~this.state.w42;
        this.state.w100 = this.state.w137 ^ this.state.w100;
        this.state.w120 = this.state.w100 ^ this.state.w120;
        // w100 is reassigned several times in a row, each value read by the next statement or
        // folded into w96, w155, w117 or w82 before the next assignment.
        this.state.w100 = this.state.w4 & ~this.state.w26;
        this.state.w96 = this.state.w100 & ~this.state.w42;
        this.state.w96 = this.state.w153 ^ this.state.w96;
        this.state.w155 = this.state.w100 & ~this.state.w42;
        this.state.w155 = this.state.w100 ^ this.state.w155;
        this.state.w117 = this.state.w155 ^ this.state.w117;
        this.state.w100 = this.state.w100 & ~this.state.w42;
        this.state.w100 = this.state.w137 ^ this.state.w100;
        this.state.w82 = this.state.w100 ^ this.state.w82;
        this.state.w100 = this.state.w4 & ~this.state.w42;
        this.state.w100 = this.state.w153 ^ this.state.w100;
        this.state.w100 = this.state.w100 & ~this.state.w58;
        // w153 switches to w4 | w26 only after every use of its earlier w26 & w4 value; w137 and
        // w123 are derived from it.
        this.state.w153 = this.state.w4 | this.state.w26;
        this.state.w100 = this.state.w153 ^ this.state.w100;
        this.state.w137 = this.state.w153 & ~this.state.w42;
        this.state.w137 = this.state.w153 ^ this.state.w137;
        this.state.w137 = this.state.w58 & this.state.w137;
        this.state.w137 = this.state.w123 ^ this.state.w137;
        this.state.w123 = this.state.w42 | this.state.w153;
        this.state.w123 = this.state.w153 ^ this.state.w123;
        this.state.w155 = this.state.w58 | this.state.w123;
        this.state.w155 = this.state.w127 ^ this.state.w155;
        this.state.w152 = this.state.w123 ^ this.state.w152;
        this.state.w127 = this.state.w123 & this.state.w58;
        this.state.w132 = this.state.w153 & ~this.state.w4;
        this.state.w85 = this.state.w132 ^ this.state.w85;
        this.state.w127 = this.state.w132 ^ this.state.w127;
        this.state.w132 = this.state.w58 | this.state.w132;
        this.state.w132 = this.state.w123 ^ this.state.w132;
        this.state.w103 = this.state.w153 ^ this.state.w103;
        this.state.w103 = this.state.w58 | this.state.w103;
        this.state.w103 = this.state.w73 ^ this.state.w103;
        // w93 completes the w37 group and, with w74, produces the update of w2, which the run
        // below crosses with w26, w40, w24, w32 and w10.
        this.state.w93 = this.state.w37 & ~this.state.w93;
        this.state.w93 = this.state.w88 ^ this.state.w93;
        this.state.w74 = this.state.w93 ^ this.state.w74;
        this.state.w2 = this.state.w74 ^ this.state.w2;
        this.state.w74 = this.state.w26 & ~this.state.w2;
        // (w26 & ~w2) ^ w2 equals w2 | w26; w74 holds this until it is read again after w34
        // changes.
        this.state.w74 = this.state.w2 ^ this.state.w74;
        this.state.w93 = this.state.w2 & ~this.state.w40;
        this.state.w88 = this.state.w2 ^ this.state.w40;
        this.state.w73 = this.state.w2 & ~this.state.w24;
        this.state.w153 = this.state.w73 & ~this.state.w40;
        this.state.w122 = this.state.w73 ^ this.state.w122;
        this.state.w122 = this.state.w32 & ~this.state.w122;
        this.state.w73 = this.state.w2 & ~this.state.w10;
        this.state.w123 = this.state.w40 | this.state.w2;
        this.state.w138 = this.state.w24 & this.state.w2;
        this.state.w89 = this.state.w138 & ~this.state.w40;
        this.state.w153 = this.state.w138 ^ this.state.w153;
        this.state.w153 = this.state.w32 | this.state.w153;
        this.state.w123 = this.state.w138 ^ this.state.w123;
        this.state.w123 = this.state.w123 ^ this.state.w32;
        this.state.w150 = this.state.w2 & ~this.state.w138;
        this.state.w111 = this.state.w40 | this.state.w150;
        this.state.w110 = this.state.w111 & ~this.state.w32;
        this.state.w111 = this.state.w111 | this.state.w32;
        this.state.w93 = this.state.w150 ^ this.state.w93;
        this.state.w107 = this.state.w138 & ~this.state.w32;
        this.state.w78 = this.state.w2 & ~this.state.w32;
        this.state.w114 = this.state.w24 & ~this.state.w2;
        this.state.w115 = this.state.w114 & ~this.state.w40;
        this.state.w131 = this.state.w114 & ~this.state.w40;
        this.state.w131 = this.state.w2 ^ this.state.w131;
        this.state.w131 = this.state.w32 & this.state.w131;
        this.state.w131 = this.state.w150 ^ this.state.w131;
        this.state.w95 = this.state.w114 ^ this.state.w95;
        this.state.w95 = this.state.w95 & ~this.state.w32;
        this.state.w114 = this.state.w24 | this.state.w2;
        this.state.w115 = this.state.w114 ^ this.state.w115;
        this.state.w78 = this.state.w115 ^ this.state.w78;
        this.state.w115 = this.state.w40 | this.state.w114;
        this.state.w115 = this.state.w138 ^ this.state.w115;
        this.state.w115 = this.state.w115 | this.state.w32;
        this.state.w115 = this.state.w114 ^ this.state.w115;
        this.state.w114 = this.state.w40 | this.state.w114;
        this.state.w122 = this.state.w114 ^ this.state.w122;
        this.state.w107 = this.state.w114 ^ this.state.w107;
        this.state.w114 = this.state.w114 | this.state.w32;
        this.state.w138 = this.state.w2 & ~this.state.w40;
        this.state.w69 = this.state.w138 & ~this.state.w32;
        this.state.w69 = this.state.w88 ^ this.state.w69;
        // w88 becomes w24 ^ w2 and is read several times; only the last statement of the run turns
        // it into w24 ^ w2 ^ w40 for w110.
        this.state.w88 = this.state.w24 ^ this.state.w2;
        this.state.w70 = this.state.w40 | this.state.w88;
        this.state.w70 = this.state.w70 | this.state.w32;
        this.state.w145 = this.state.w40 | this.state.w88;
        this.state.w145 = this.state.w2 ^ this.state.w145;
        this.state.w70 = this.state.w145 ^ this.state.w70;
        this.state.w13 = this.state.w88 ^ this.state.w13;
        this.state.w114 = this.state.w13 ^ this.state.w114;
        this.state.w13 = this.state.w88 & ~this.state.w40;
        this.state.w13 = this.state.w32 & this.state.w13;
        this.state.w13 = this.state.w138 ^ this.state.w13;
        this.state.w67 = this.state.w88 ^ this.state.w67;
        this.state.w95 = this.state.w67 ^ this.state.w95;
        this.state.w89 = this.state.w88 ^ this.state.w89;
        this.state.w153 = this.state.w89 ^ this.state.w153;
        this.state.w88 = this.state.w88 ^ this.state.w40;
        this.state.w110 = this.state.w88 ^ this.state.w110;
        // w113 is masked by ~w37, combined with w133 and used to update w130, whose earlier reads
        // all saw its incoming value; w130 then masks w59 into w140, and that result updates w34.
        this.state.w113 = this.state.w113 & ~this.state.w37;
        this.state.w113 = this.state.w133 ^ this.state.w113;
        this.state.w130 = this.state.w113 & ~this.state.w130;
        this.state.w130 = this.state.w140 ^ this.state.w130;
        this.state.w140 = this.state.w59 & this.state.w130;
        this.state.w140 = this.state.w18 ^ this.state.w140;
        this.state.w34 = this.state.w140 ^ this.state.w34;
        // w34 is the selector for this run; w132, w152 and w101 are each masked by w34 and then by
        // w50, a word this method only reads.
        this.state.w103 = this.state.w34 | this.state.w103;
        this.state.w103 = this.state.w85 ^ this.state.w103;
        this.state.w132 = this.state.w132 & ~this.state.w34;
        this.state.w132 = this.state.w127 ^ this.state.w132;
        this.state.w132 = this.state.w50 & ~this.state.w132;
        this.state.w127 = this.state.w26 & this.state.w34;
        this.state.w85 = this.state.w127 & ~this.state.w10;
        this.state.w140 = this.state.w34 | this.state.w2;
        this.state.w113 = this.state.w140 | this.state.w10;
        this.state.w133 = this.state.w140 & ~this.state.w2;
        // w88, w89 and w133 all take w26 & ~w133 from the same w133; the third statement
        // overwrites w133 with that value, so the two copies must be taken before it.
        this.state.w88 = this.state.w26 & ~this.state.w133;
        this.state.w89 = this.state.w26 & ~this.state.w133;
        this.state.w133 = this.state.w26 & ~this.state.w133;
        this.state.w133 = this.state.w2 ^ this.state.w133;
        this.state.w133 = this.state.w133 & ~this.state.w10;
        this.state.w67 = this.state.w26 & ~this.state.w140;
        this.state.w67 = this.state.w10 | this.state.w67;
        this.state.w138 = this.state.w2 & this.state.w34;
        this.state.w89 = this.state.w138 ^ this.state.w89;
        this.state.w145 = this.state.w89 & ~this.state.w10;
        this.state.w157 = this.state.w2 & ~this.state.w138;
        this.state.w71 = this.state.w26 & this.state.w138;
        this.state.w71 = this.state.w138 ^ this.state.w71;
        this.state.w113 = this.state.w71 ^ this.state.w113;
        this.state.w152 = this.state.w152 & ~this.state.w34;
        this.state.w152 = this.state.w81 ^ this.state.w152;
        this.state.w152 = this.state.w50 & ~this.state.w152;
        this.state.w152 = this.state.w103 ^ this.state.w152;
        // w47 is updated; the new value is read at once and throughout the w39 stage, while
        // earlier reads used the incoming value.
        this.state.w47 = this.state.w152 ^ this.state.w47;
        this.state.w152 = this.state.w47 & this.state.w65;
        this.state.w101 = this.state.w101 & ~this.state.w34;
        this.state.w101 = this.state.w137 ^ this.state.w101;
        this.state.w101 = this.state.w50 & ~this.state.w101;
        this.state.w137 = this.state.w34 & ~this.state.w2;
        this.state.w103 = this.state.w26 & this.state.w137;
        this.state.w103 = this.state.w138 ^ this.state.w103;
        this.state.w85 = this.state.w103 ^ this.state.w85;
        // w86 and w105 are read but never assigned in this method; w86 masks many partial results
        // here and is XORed into w135 in the w43 stage, and w105 masks w85, w74, w81 and w103.
        this.state.w85 = this.state.w86 & this.state.w85;
        this.state.w85 = this.state.w113 ^ this.state.w85;
        this.state.w85 = this.state.w85 & ~this.state.w105;
        this.state.w103 = this.state.w86 & this.state.w103;
        this.state.w113 = this.state.w26 & this.state.w137;
        this.state.w113 = this.state.w140 ^ this.state.w113;
        this.state.w113 = this.state.w113 | this.state.w10;
        this.state.w113 = this.state.w74 ^ this.state.w113;
        this.state.w113 = this.state.w86 & ~this.state.w113;
        this.state.w96 = this.state.w34 | this.state.w96;
        this.state.w96 = this.state.w120 ^ this.state.w96;
        this.state.w101 = this.state.w96 ^ this.state.w101;
        // w21 is updated and crossed with w5: w96 and w101 both get w29 & ~(w5 ^ w21), and w120 =
        // (w21 & ~w5) ^ w5 equals w5 | w21.
        this.state.w21 = this.state.w101 ^ this.state.w21;
        this.state.w101 = this.state.w5 ^ this.state.w21;
        this.state.w96 = this.state.w29 & ~this.state.w101;
        this.state.w101 = this.state.w29 & ~this.state.w101;
        this.state.w120 = this.state.w21 & ~this.state.w5;
        this.state.w120 = this.state.w5 ^ this.state.w120;
        this.state.w74 = this.state.w26 & ~this.state.w34;
        this.state.w74 = this.state.w138 ^ this.state.w74;
        this.state.w145 = this.state.w74 ^ this.state.w145;
        this.state.w145 = this.state.w86 & ~this.state.w145;
        this.state.w74 = this.state.w26 & ~this.state.w34;
        this.state.w74 = this.state.w2 ^ this.state.w74;
        this.state.w74 = this.state.w74 & ~this.state.w10;
        this.state.w74 = this.state.w89 ^ this.state.w74;
        this.state.w74 = this.state.w86 & this.state.w74;
        this.state.w89 = this.state.w2 & ~this.state.w34;
        this.state.w138 = this.state.w26 & this.state.w89;
        this.state.w138 = this.state.w34 ^ this.state.w138;
        this.state.w138 = this.state.w138 | this.state.w10;
        this.state.w140 = this.state.w89 ^ this.state.w26;
        this.state.w81 = this.state.w10 & this.state.w140;
        this.state.w81 = this.state.w127 ^ this.state.w81;
        this.state.w81 = this.state.w86 & this.state.w81;
        this.state.w127 = this.state.w140 & ~this.state.w10;
        this.state.w73 = this.state.w140 ^ this.state.w73;
        this.state.w74 = this.state.w73 ^ this.state.w74;
        this.state.w74 = this.state.w74 & ~this.state.w105;
        this.state.w89 = this.state.w26 & this.state.w89;
        this.state.w138 = this.state.w89 ^ this.state.w138;
        this.state.w138 = this.state.w86 & this.state.w138;
        // w89 is reassigned to w34 ^ w2 only after its earlier value w2 & ~w34 has fed w138 and
        // w140.
        this.state.w89 = this.state.w34 ^ this.state.w2;
        this.state.w73 = this.state.w26 & ~this.state.w89;
        this.state.w73 = this.state.w137 ^ this.state.w73;
        this.state.w73 = this.state.w10 & this.state.w73;
        this.state.w73 = this.state.w71 ^ this.state.w73;
        this.state.w73 = this.state.w86 & ~this.state.w73;
        this.state.w127 = this.state.w89 ^ this.state.w127;
        this.state.w81 = this.state.w127 ^ this.state.w81;
        this.state.w81 = this.state.w81 | this.state.w105;
        this.state.w127 = this.state.w89 ^ this.state.w10;
        this.state.w145 = this.state.w127 ^ this.state.w145;
        this.state.w74 = this.state.w145 ^ this.state.w74;
        // w39 is updated, and the run below crosses it with w31, w47, w61, w63, w65, w97 and w23,
        // where w63, w47, w31 and w61 carry values updated earlier in this round.
        this.state.w39 = this.state.w74 ^ this.state.w39;
        this.state.w74 = this.state.w39 | this.state.w31;
        this.state.w74 = this.state.w74 & ~this.state.w47;
        this.state.w145 = this.state.w31 & ~this.state.w39;
        this.state.w152 = this.state.w145 ^ this.state.w152;
        this.state.w152 = this.state.w63 & ~this.state.w152;
        this.state.w145 = this.state.w39 | this.state.w31;
        this.state.w145 = this.state.w65 ^ this.state.w145;
        this.state.w127 = this.state.w145 & this.state.w47;
        this.state.w145 = this.state.w145 & this.state.w47;
        this.state.w71 = this.state.w39 | this.state.w31;
        this.state.w71 = this.state.w151 ^ this.state.w71;
        this.state.w137 = this.state.w47 & ~this.state.w71;
        this.state.w136 = this.state.w39 | this.state.w136;
        this.state.w136 = this.state.w31 ^ this.state.w136;
        // (w61 & ~w39) ^ w61 equals w61 & w39: with w61 = 1, w39 = 1 the masked term is 0 and the
        // XOR gives 1; with w39 = 0 it gives 1 ^ 1 = 0.
        this.state.w128 = this.state.w61 & ~this.state.w39;
        this.state.w128 = this.state.w61 ^ this.state.w128;
        this.state.w160 = this.state.w128 & ~this.state.w31;
        this.state.w94 = this.state.w128 & ~this.state.w23;
        this.state.w68 = this.state.w65 & ~this.state.w39;
        this.state.w68 = this.state.w97 ^ this.state.w68;
        this.state.w145 = this.state.w68 ^ this.state.w145;
        this.state.w145 = this.state.w63 & ~this.state.w145;
        // (w39 | w61) ^ w61 equals w39 & ~w61, so w76 and w68 below both end as w39 & ~w61 & w31.
        this.state.w68 = this.state.w39 | this.state.w61;
        this.state.w68 = this.state.w61 ^ this.state.w68;
        this.state.w76 = this.state.w68 & this.state.w31;
        this.state.w68 = this.state.w68 & this.state.w31;
        this.state.w64 = this.state.w39 | this.state.w141;
        this.state.w80 = this.state.w47 | this.state.w64;
        this.state.w80 = this.state.w71 ^ this.state.w80;
        this.state.w152 = this.state.w80 ^ this.state.w152;
        this.state.w127 = this.state.w64 ^ this.state.w127;
        this.state.w127 = this.state.w63 & ~this.state.w127;
        this.state.w141 = this.state.w39 | this.state.w141;
        this.state.w141 = this.state.w65 ^ this.state.w141;
        this.state.w137 = this.state.w141 ^ this.state.w137;
        this.state.w64 = this.state.w31 & ~this.state.w39;
        this.state.w64 = this.state.w142 ^ this.state.w64;
        this.state.w64 = this.state.w64 & ~this.state.w47;
        this.state.w64 = this.state.w141 ^ this.state.w64;
        this.state.w64 = this.state.w63 & this.state.w64;
        this.state.w80 = this.state.w77 & ~this.state.w39;
        this.state.w80 = this.state.w55 ^ this.state.w80;
        this.state.w74 = this.state.w80 ^ this.state.w74;
        this.state.w145 = this.state.w74 ^ this.state.w145;
        this.state.w74 = this.state.w77 & ~this.state.w39;
        this.state.w71 = this.state.w39 | this.state.w61;
        this.state.w71 = this.state.w31 & ~this.state.w71;
        this.state.w71 = this.state.w23 | this.state.w71;
        this.state.w124 = this.state.w39 | this.state.w65;
        this.state.w56 = this.state.w39 | this.state.w97;
        this.state.w56 = this.state.w151 ^ this.state.w56;
        this.state.w56 = this.state.w47 & ~this.state.w56;
        this.state.w56 = this.state.w124 ^ this.state.w56;
        this.state.w64 = this.state.w56 ^ this.state.w64;
        // w65 is changed in place only after its many reads in this stage; here it becomes ((w65 ^
        // w39) & w47) ^ w56, then is masked by w63.
        this.state.w65 = this.state.w65 ^ this.state.w39;
        this.state.w65 = this.state.w65 & this.state.w47;
        this.state.w56 = this.state.w39 | this.state.w97;
        this.state.w56 = this.state.w97 ^ this.state.w56;
        this.state.w65 = this.state.w56 ^ this.state.w65;
        this.state.w65 = this.state.w63 & this.state.w65;
        this.state.w124 = this.state.w56 & ~this.state.w47;
        this.state.w124 = this.state.w141 ^ this.state.w124;
        this.state.w127 = this.state.w124 ^ this.state.w127;
        this.state.w77 = this.state.w77 & ~this.state.w39;
        this.state.w77 = this.state.w151 ^ this.state.w77;
        this.state.w151 = this.state.w47 & ~this.state.w77;
        this.state.w151 = this.state.w136 ^ this.state.w151;
        this.state.w136 = this.state.w39 | this.state.w55;
        this.state.w136 = this.state.w47 & ~this.state.w136;
        this.state.w136 = this.state.w80 ^ this.state.w136;
        this.state.w65 = this.state.w136 ^ this.state.w65;
        this.state.w136 = this.state.w39 | this.state.w61;
        this.state.w80 = this.state.w47 & ~this.state.w39;
        this.state.w80 = this.state.w74 ^ this.state.w80;
        this.state.w80 = this.state.w63 & ~this.state.w80;
        this.state.w80 = this.state.w151 ^ this.state.w80;
        this.state.w151 = this.state.w61 ^ this.state.w39;
        this.state.w160 = this.state.w151 ^ this.state.w160;
        this.state.w160 = this.state.w23 | this.state.w160;
        this.state.w97 = this.state.w97 ^ this.state.w39;
        this.state.w97 = this.state.w97 & this.state.w47;
        this.state.w97 = this.state.w56 ^ this.state.w97;
        this.state.w97 = this.state.w63 & ~this.state.w97;
        this.state.w97 = this.state.w137 ^ this.state.w97;
        this.state.w137 = this.state.w142 ^ this.state.w39;
        this.state.w137 = this.state.w47 & ~this.state.w137;
        this.state.w137 = this.state.w77 ^ this.state.w137;
        this.state.w137 = this.state.w63 & this.state.w137;
        this.state.w142 = this.state.w142 & ~this.state.w39;
        this.state.w142 = this.state.w31 ^ this.state.w142;
        this.state.w142 = this.state.w47 & ~this.state.w142;
        this.state.w137 = this.state.w142 ^ this.state.w137;
        this.state.w142 = this.state.w61 & ~this.state.w39;
        this.state.w142 = this.state.w31 | this.state.w142;
        this.state.w142 = this.state.w151 ^ this.state.w142;
        this.state.w142 = this.state.w23 | this.state.w142;
        // The w34-stage values w88, w67, w113, w138 and w81 are finished and folded into w43,
        // which selects between values in the last stage.
        this.state.w88 = this.state.w89 ^ this.state.w88;
        this.state.w67 = this.state.w88 ^ this.state.w67;
        this.state.w113 = this.state.w67 ^ this.state.w113;
        this.state.w67 = this.state.w10 & this.state.w89;
        this.state.w67 = this.state.w140 ^ this.state.w67;
        this.state.w138 = this.state.w67 ^ this.state.w138;
        this.state.w81 = this.state.w138 ^ this.state.w81;
        this.state.w43 = this.state.w81 ^ this.state.w43;
        // w135, w159, w129, w112, w118 and w164 come from the w5 and w51 products; each is masked
        // by ~w43 or ORed with w43 and then combined with w121 and w35.
        this.state.w81 = this.state.w135 & ~this.state.w43;
        this.state.w138 = this.state.w135 & ~this.state.w43;
        this.state.w138 = this.state.w159 ^ this.state.w138;
        this.state.w67 = this.state.w121 & this.state.w138;
        this.state.w140 = this.state.w112 & ~this.state.w43;
        this.state.w140 = this.state.w121 & this.state.w140;
        this.state.w88 = this.state.w129 & ~this.state.w43;
        this.state.w88 = this.state.w164 ^ this.state.w88;
        this.state.w88 = this.state.w35 & ~this.state.w88;
        this.state.w77 = this.state.w43 | this.state.w5;
        this.state.w77 = this.state.w51 ^ this.state.w77;
        this.state.w77 = this.state.w121 & this.state.w77;
        this.state.w56 = this.state.w5 & ~this.state.w43;
        this.state.w56 = this.state.w51 ^ this.state.w56;
        this.state.w74 = this.state.w5 & ~this.state.w43;
        this.state.w74 = this.state.w135 ^ this.state.w74;
        this.state.w74 = this.state.w121 & this.state.w74;
        this.state.w124 = this.state.w5 & ~this.state.w43;
        this.state.w124 = this.state.w159 ^ this.state.w124;
        this.state.w74 = this.state.w124 ^ this.state.w74;
        this.state.w74 = this.state.w35 & ~this.state.w74;
        this.state.w124 = this.state.w43 | this.state.w112;
        this.state.w141 = this.state.w121 & ~this.state.w124;
        this.state.w104 = this.state.w129 ^ this.state.w43;
        this.state.w140 = this.state.w104 ^ this.state.w140;
        this.state.w104 = this.state.w135 & ~this.state.w43;
        this.state.w104 = this.state.w5 ^ this.state.w104;
        this.state.w104 = this.state.w104 | this.state.w121;
        this.state.w104 = this.state.w56 ^ this.state.w104;
        this.state.w139 = this.state.w118 ^ this.state.w43;
        this.state.w139 = this.state.w121 & this.state.w139;
        this.state.w139 = this.state.w81 ^ this.state.w139;
        this.state.w139 = this.state.w35 & ~this.state.w139;
        this.state.w139 = this.state.w104 ^ this.state.w139;
        this.state.w104 = this.state.w43 | this.state.w118;
        this.state.w104 = this.state.w121 & this.state.w104;
        this.state.w104 = this.state.w138 ^ this.state.w104;
        this.state.w88 = this.state.w104 ^ this.state.w88;
        this.state.w104 = this.state.w5 & ~this.state.w43;
        this.state.w104 = this.state.w118 ^ this.state.w104;
        this.state.w104 = this.state.w121 & ~this.state.w104;
        this.state.w129 = this.state.w129 & ~this.state.w43;
        this.state.w129 = this.state.w135 ^ this.state.w129;
        this.state.w135 = this.state.w43 | this.state.w5;
        this.state.w135 = this.state.w112 ^ this.state.w135;
        this.state.w135 = this.state.w135 | this.state.w121;
        this.state.w135 = this.state.w124 ^ this.state.w135;
        this.state.w135 = this.state.w35 & this.state.w135;
        this.state.w135 = this.state.w140 ^ this.state.w135;
        this.state.w135 = this.state.w27 & ~this.state.w135;
        this.state.w159 = this.state.w43 | this.state.w159;
        this.state.w159 = this.state.w112 ^ this.state.w159;
        this.state.w67 = this.state.w159 ^ this.state.w67;
        this.state.w159 = this.state.w164 ^ this.state.w43;
        this.state.w140 = this.state.w121 & this.state.w159;
        this.state.w140 = this.state.w56 ^ this.state.w140;
        this.state.w56 = this.state.w159 ^ this.state.w121;
        this.state.w74 = this.state.w56 ^ this.state.w74;
        this.state.w135 = this.state.w74 ^ this.state.w135;
        // w86 is XORed directly into this result, unmasked.
        this.state.w135 = this.state.w135 ^ this.state.w86;
        this.state.w159 = this.state.w121 & ~this.state.w159;
        this.state.w159 = this.state.w129 ^ this.state.w159;
        this.state.w159 = this.state.w35 & this.state.w159;
        this.state.w159 = this.state.w164 ^ this.state.w159;
        this.state.w159 = this.state.w27 & ~this.state.w159;
        this.state.w164 = this.state.w5 & ~this.state.w43;
        this.state.w164 = this.state.w5 ^ this.state.w164;
        this.state.w104 = this.state.w164 ^ this.state.w104;
        this.state.w104 = this.state.w35 & ~this.state.w104;
        this.state.w104 = this.state.w67 ^ this.state.w104;
        this.state.w159 = this.state.w104 ^ this.state.w159;
        // w46 receives its update only here, after all its earlier reads, so within this method
        // the new value reaches only the caller and the next call.
        this.state.w46 = this.state.w159 ^ this.state.w46;
        this.state.w159 = this.state.w43 | this.state.w51;
        this.state.w159 = this.state.w112 ^ this.state.w159;
        this.state.w77 = this.state.w159 ^ this.state.w77;
        this.state.w77 = this.state.w35 & ~this.state.w77;
        this.state.w77 = this.state.w140 ^ this.state.w77;
        this.state.w77 = this.state.w77 & this.state.w27;
        this.state.w77 = this.state.w139 ^ this.state.w77;
        // w6 is updated; all reads of w6 come earlier in the round, so the new value matters only
        // to the caller and the next call.
        this.state.w6 = this.state.w77 ^ this.state.w6;
        this.state.w77 = this.state.w43 | this.state.w5;
        this.state.w141 = this.state.w77 ^ this.state.w141;
        this.state.w118 = this.state.w118 & ~this.state.w43;
        this.state.w118 = this.state.w35 & this.state.w118;
        this.state.w118 = this.state.w141 ^ this.state.w118;
        this.state.w118 = this.state.w27 & this.state.w118;
        this.state.w118 = this.state.w88 ^ this.state.w118;
        // w20 is updated here and not read in this method.
        this.state.w20 = this.state.w118 ^ this.state.w20;
        this.state.w89 = this.state.w26 & this.state.w89;
        this.state.w89 = this.state.w157 ^ this.state.w89;
        this.state.w103 = this.state.w89 ^ this.state.w103;
        this.state.w103 = this.state.w105 | this.state.w103;
        this.state.w103 = this.state.w113 ^ this.state.w103;
        // w45 is updated, and the last statements leave w45 | w29, w29 ^ (w53 | w45 | w29), w53 &
        // ~w45 and w45 & ~w53 in w103, w113, w89 and w157; nothing in this method reads them
        // afterwards.
        this.state.w45 = this.state.w103 ^ this.state.w45;
        this.state.w103 = this.state.w45 | this.state.w29;
        this.state.w113 = this.state.w53 | this.state.w103;
        this.state.w113 = this.state.w29 ^ this.state.w113;
        this.state.w89 = this.state.w53 | this.state.w45;
        this.state.w89 = this.state.w45 ^ this.state.w89;
        this.state.w157 = this.state.w45 & ~this.state.w53;
    }
}
