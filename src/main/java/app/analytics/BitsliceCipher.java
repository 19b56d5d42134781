/*
 * Runs one fixed sequence of bitwise steps over the numbered words held in a CipherState, updating
 * those words in place. The object keeps the state it was built with. Each processBlock call reads
 * the words, combines them with AND, AND-NOT, OR and XOR, and writes the results back into that
 * same state. The next call therefore starts from whatever this one left. Only bitwise operators
 * are used, so each bit position of the words goes through the same logic as an independent lane,
 * unaffected by its neighbours. Nothing is returned: every result lives in the CipherState fields.
 */
package app.analytics;

/**
 * Package-private and final, with a package-private constructor, so it is created only from this
 * package and cannot be subclassed; all of its work happens in processBlock on the CipherState
 * rather than on the arrays passed to it.
 */
final class BitsliceCipher implements BlockTransform {
    /**
     * The state this transform mutates; the shown code never reassigns it after construction. Any
     * other holder of the same CipherState sees every change processBlock makes, and any change
     * made elsewhere between calls feeds into the next call.
     */
    private CipherState cs;

    /**
     * Keeps the reference as given, with no null check; a null only shows up later as a
     * NullPointerException on the first field access in processBlock.
     */
    BitsliceCipher(final CipherState cs) {
        this.cs = cs;
    }

    // Bitsliced step over the shared state words; the byte arrays are not read or written here.
    @Override
    public final void processBlock(final byte[] in, final byte[] out) {
        // Every statement reads and writes the shared fields in place, so the statement order is
        // the algorithm itself: moving a step past another that writes one of its inputs changes
        // the result. The first four steps fold five words into slice67; for one lane with
        // slice67=1, slice34=0, slice139=1, slice105=0 and slice69=1 they give 1, then 1^1=0, then
        // 0|0=0, then 1^0=1.
        this.cs.slice67 = this.cs.slice67 & ~this.cs.slice34;
        this.cs.slice67 = this.cs.slice139 ^ this.cs.slice67;
        this.cs.slice67 = this.cs.slice105 | this.cs.slice67;
        this.cs.slice67 = this.cs.slice69 ^ this.cs.slice67;
        // The new slice67 is XORed into slice64, and slice64 into slice45, so a 1 in any lane of
        // slice67 flips that lane of both. This read-modify-write form, sliceN = value ^ sliceN,
        // is how results are merged into words whose old value is kept rather than discarded.
        this.cs.slice64 = this.cs.slice67 ^ this.cs.slice64;
        this.cs.slice45 = this.cs.slice64 ^ this.cs.slice45;
        // slice114's incoming value is consumed here together with slice2, slice94, slice34 and
        // slice152. All four are overwritten later in this method (slice152 and slice94 within a
        // few dozen steps), so this chain must run first to see their values from the start of the
        // call.
        this.cs.slice114 = this.cs.slice2 | this.cs.slice114;
        this.cs.slice114 = this.cs.slice94 ^ this.cs.slice114;
        this.cs.slice114 = this.cs.slice114 | this.cs.slice34;
        this.cs.slice114 = this.cs.slice152 ^ this.cs.slice114;
        // slice96 starts from its incoming value and is masked by slice10, so lanes where slice10
        // is 0 end up holding only slice141. The result is XORed into slice43. Lane example:
        // slice114=1, slice96=0, slice10=0, slice141=1 gives 1, then 0, then 1, which flips
        // slice43.
        this.cs.slice96 = this.cs.slice114 ^ this.cs.slice96;
        this.cs.slice96 = this.cs.slice10 & this.cs.slice96;
        this.cs.slice96 = this.cs.slice141 ^ this.cs.slice96;
        this.cs.slice43 = this.cs.slice96 ^ this.cs.slice43;
        // slice116 is XORed into slice78, and slice78 into slice30. The updated slice30 drives
        // most of the logic until it is overwritten again much further down. This value of slice78
        // survives only inside slice30, because the next step overwrites slice78.
        this.cs.slice78 = this.cs.slice116 ^ this.cs.slice78;
        this.cs.slice30 = this.cs.slice78 ^ this.cs.slice30;
        // From here on, slice78, slice116, slice96, slice141, slice114 and slice152 are reused.
        // Their incoming values have already been read, and what they hold next are products of
        // slice30, slice0, slice62 and slice54. Example with 4-bit lanes: slice30=1100 and
        // slice0=1010 give slice78=1000.
        this.cs.slice78 = this.cs.slice30 & this.cs.slice0;
        this.cs.slice116 = this.cs.slice62 & ~this.cs.slice78;
        this.cs.slice96 = this.cs.slice62 & this.cs.slice78;
        this.cs.slice141 = this.cs.slice62 & this.cs.slice78;
        this.cs.slice141 = this.cs.slice54 & ~this.cs.slice141;
        this.cs.slice114 = this.cs.slice54 & this.cs.slice78;
        // Since slice78 now equals slice30 & slice0, the expression slice0 & ~slice78 reduces to
        // slice0 & ~slice30. With slice30=1100 and slice0=1010 it is 1010 & 0111 = 0010: the lanes
        // where slice0 is set and slice30 is clear.
        this.cs.slice152 = this.cs.slice0 & ~this.cs.slice78;
        // The same value, slice62 & ~slice152, is computed four times, into slice94, slice64,
        // slice67 and slice152 itself, because each copy is then combined differently. The copy
        // into slice152 has to come last, since it overwrites the operand the other three read.
        this.cs.slice94 = this.cs.slice62 & ~this.cs.slice152;
        this.cs.slice64 = this.cs.slice62 & ~this.cs.slice152;
        this.cs.slice64 = this.cs.slice30 ^ this.cs.slice64;
        this.cs.slice67 = this.cs.slice62 & ~this.cs.slice152;
        this.cs.slice67 = this.cs.slice78 ^ this.cs.slice67;
        this.cs.slice67 = this.cs.slice67 | this.cs.slice54;
        this.cs.slice152 = this.cs.slice62 & ~this.cs.slice152;
        // This group mixes slice30 with slice160, slice163, slice38, slice108, slice6 and slice59
        // into slice69 and slice139. slice69 is built, used as an input to slice139, and then
        // restarted from scratch, so only its second value carries on.
        this.cs.slice69 = this.cs.slice30 | this.cs.slice160;
        this.cs.slice69 = this.cs.slice163 ^ this.cs.slice69;
        this.cs.slice69 = this.cs.slice69 ^ this.cs.slice38;
        this.cs.slice139 = this.cs.slice108 & ~this.cs.slice30;
        this.cs.slice139 = this.cs.slice139 & this.cs.slice38;
        this.cs.slice139 = this.cs.slice163 ^ this.cs.slice139;
        this.cs.slice139 = this.cs.slice139 & ~this.cs.slice6;
        this.cs.slice139 = this.cs.slice69 ^ this.cs.slice139;
        this.cs.slice69 = this.cs.slice160 & ~this.cs.slice30;
        this.cs.slice69 = this.cs.slice59 ^ this.cs.slice69;
        this.cs.slice69 = this.cs.slice69 & this.cs.slice38;
        // slice97 starts as slice30 | slice0, the lanes where either is set. The next three steps
        // turn slice87 into slice54 & ~(slice97 ^ (slice62 & ~slice97)). Because the two XOR
        // operands never share a set bit, this simplifies to slice54 & ~(slice97 | slice62).
        this.cs.slice97 = this.cs.slice30 | this.cs.slice0;
        this.cs.slice87 = this.cs.slice62 & ~this.cs.slice97;
        this.cs.slice87 = this.cs.slice97 ^ this.cs.slice87;
        this.cs.slice87 = this.cs.slice54 & ~this.cs.slice87;
        // At this point slice111 holds slice30 ^ (slice62 & slice97). It is XORed into slice114
        // and only afterwards narrowed to slice54 & slice111, so these two steps must stay in this
        // order.
        this.cs.slice111 = this.cs.slice62 & this.cs.slice97;
        this.cs.slice111 = this.cs.slice30 ^ this.cs.slice111;
        this.cs.slice114 = this.cs.slice111 ^ this.cs.slice114;
        this.cs.slice114 = this.cs.slice38 | this.cs.slice114;
        this.cs.slice111 = this.cs.slice54 & this.cs.slice111;
        // slice162 and slice116 take their last reads of slice97 before slice97 is reassigned to
        // slice116 ^ slice54. slice116 here becomes slice97 ^ (slice62 & ~slice78).
        this.cs.slice162 = this.cs.slice97 | this.cs.slice54;
        this.cs.slice116 = this.cs.slice97 ^ this.cs.slice116;
        this.cs.slice97 = this.cs.slice116 ^ this.cs.slice54;
        // slice18 = slice30 & ~slice0 is the mirror of the earlier slice0 & ~slice30. It seeds
        // slice152, slice130, slice96 and slice116 below, and is itself narrowed by slice62 only
        // after those reads.
        this.cs.slice18 = this.cs.slice30 & ~this.cs.slice0;
        this.cs.slice152 = this.cs.slice18 ^ this.cs.slice152;
        this.cs.slice152 = this.cs.slice152 & ~this.cs.slice54;
        // slice153's incoming value is read here and once more before the slice9 group reuses it.
        // slice152 at this point is slice153 ^ ((slice18 ^ (slice62 & ~(slice0 & ~slice30))) &
        // ~slice54).
        this.cs.slice152 = this.cs.slice153 ^ this.cs.slice152;
        this.cs.slice130 = this.cs.slice18 ^ this.cs.slice62;
        this.cs.slice111 = this.cs.slice130 ^ this.cs.slice111;
        this.cs.slice130 = this.cs.slice18 & ~this.cs.slice54;
        this.cs.slice130 = this.cs.slice116 ^ this.cs.slice130;
        // The OR with slice38 makes slice130 equal 1 in every lane where slice38 is 1, whatever
        // the slice18, slice54 and slice116 terms hold. Similar OR or AND-NOT gating by slice38
        // recurs throughout this group.
        this.cs.slice130 = this.cs.slice38 | this.cs.slice130;
        this.cs.slice96 = this.cs.slice18 ^ this.cs.slice96;
        this.cs.slice116 = this.cs.slice62 & this.cs.slice18;
        this.cs.slice116 = this.cs.slice78 ^ this.cs.slice116;
        this.cs.slice116 = this.cs.slice54 & ~this.cs.slice116;
        this.cs.slice116 = this.cs.slice96 ^ this.cs.slice116;
        // Clearing the lanes where slice38 is set means those lanes of the final slice116 equal
        // slice97 alone. The other lanes also carry the slice96/slice54 term built just above.
        this.cs.slice116 = this.cs.slice116 & ~this.cs.slice38;
        this.cs.slice116 = this.cs.slice97 ^ this.cs.slice116;
        this.cs.slice18 = this.cs.slice62 & this.cs.slice18;
        // slice97 is reassigned to slice30 ^ slice0 only after slice116 has consumed its previous
        // value. Lane example: slice30=1, slice0=0, slice62=1 gives slice18 = 1 from the narrowing
        // above, slice97 = 1, and then slice18 = 1 ^ 1 = 0.
        this.cs.slice97 = this.cs.slice30 ^ this.cs.slice0;
        this.cs.slice18 = this.cs.slice97 ^ this.cs.slice18;
        // slice67 is not finished here. It is completed when the refreshed slice94 is XORed into
        // it further down, and then flows through slice114 into slice11.
        this.cs.slice67 = this.cs.slice18 ^ this.cs.slice67;
        this.cs.slice67 = this.cs.slice67 & ~this.cs.slice38;
        // slice96 and slice99 split slice62 by slice97 (= slice30 ^ slice0). slice96 takes the
        // lanes where both slice62 and slice97 are set, and slice99 the lanes where slice62 is set
        // and slice97 is clear. Each is then XORed with slice78, which still equals slice30 &
        // slice0.
        this.cs.slice96 = this.cs.slice62 & this.cs.slice97;
        this.cs.slice96 = this.cs.slice78 ^ this.cs.slice96;
        this.cs.slice99 = this.cs.slice62 & ~this.cs.slice97;
        this.cs.slice99 = this.cs.slice78 ^ this.cs.slice99;
        // slice78 is restarted from slice60 and slice30, ending its role as slice30 & slice0. The
        // first two steps reduce to slice60 & slice30; for example slice60=1, slice30=1 gives 0,
        // then 1 ^ 0 = 1. After the slice38, slice6 and slice14 gates, the value waits unchanged
        // until slice94 is XORed into it on the way to slice29.
        this.cs.slice78 = this.cs.slice60 & ~this.cs.slice30;
        this.cs.slice78 = this.cs.slice60 ^ this.cs.slice78;
        this.cs.slice78 = this.cs.slice78 & this.cs.slice38;
        this.cs.slice78 = this.cs.slice30 ^ this.cs.slice78;
        this.cs.slice78 = this.cs.slice78 & ~this.cs.slice6;
        this.cs.slice78 = this.cs.slice30 ^ this.cs.slice78;
        this.cs.slice78 = this.cs.slice14 & ~this.cs.slice78;
        // slice147 recomputes slice0 & ~slice30, the value slice152 held before it was
        // overwritten. It stays unchanged until it is reassigned in the slice96 group, and feeds
        // slice144, slice99, slice66 and slice94 in the meantime.
        this.cs.slice147 = this.cs.slice0 & ~this.cs.slice30;
        this.cs.slice144 = this.cs.slice62 & this.cs.slice147;
        // slice66 becomes slice111 ^ (slice38 | (slice64 ^ (slice54 & ~slice144))). slice144 is
        // then narrowed by slice54 and reused, so slice66 must read it first.
        this.cs.slice66 = this.cs.slice54 & ~this.cs.slice144;
        this.cs.slice66 = this.cs.slice64 ^ this.cs.slice66;
        this.cs.slice66 = this.cs.slice38 | this.cs.slice66;
        this.cs.slice66 = this.cs.slice111 ^ this.cs.slice66;
        this.cs.slice144 = this.cs.slice54 & this.cs.slice144;
        this.cs.slice144 = this.cs.slice99 ^ this.cs.slice144;
        // slice99 is rebuilt twice from slice62 & slice147. The first copy is XORed with slice97
        // to build slice141. The second is needed because the first already carries slice97; it is
        // masked by slice54 and joined with slice18 to feed slice130.
        this.cs.slice99 = this.cs.slice62 & this.cs.slice147;
        this.cs.slice99 = this.cs.slice97 ^ this.cs.slice99;
        this.cs.slice141 = this.cs.slice99 ^ this.cs.slice141;
        this.cs.slice141 = this.cs.slice38 | this.cs.slice141;
        this.cs.slice99 = this.cs.slice62 & this.cs.slice147;
        this.cs.slice99 = this.cs.slice147 ^ this.cs.slice99;
        this.cs.slice99 = this.cs.slice54 & this.cs.slice99;
        this.cs.slice99 = this.cs.slice18 ^ this.cs.slice99;
        this.cs.slice130 = this.cs.slice99 ^ this.cs.slice130;
        // slice46 masks the accumulated slice130 before slice66 is XORed in, so lanes where
        // slice46 is 0 carry just slice66. The result is XORed into slice121. The updated slice121
        // immediately sets lanes of slice161, clears lanes of slice76 and, ORed with slice157,
        // starts a new slice130.
        this.cs.slice130 = this.cs.slice46 & this.cs.slice130;
        this.cs.slice130 = this.cs.slice66 ^ this.cs.slice130;
        this.cs.slice121 = this.cs.slice130 ^ this.cs.slice121;
        this.cs.slice161 = this.cs.slice121 | this.cs.slice161;
        this.cs.slice76 = this.cs.slice76 & ~this.cs.slice121;
        this.cs.slice130 = this.cs.slice121 | this.cs.slice157;
        // The second slice66 chain ends in slice9; slice153 is read here before it is reused.
        // Because slice46 is applied as slice46 & ~X, lanes where slice46 is 0 take slice116
        // unchanged, and lanes where it is 1 take slice116 ^ ~X.
        this.cs.slice66 = this.cs.slice54 & this.cs.slice147;
        this.cs.slice66 = this.cs.slice153 ^ this.cs.slice66;
        this.cs.slice66 = this.cs.slice66 & ~this.cs.slice38;
        this.cs.slice66 = this.cs.slice144 ^ this.cs.slice66;
        this.cs.slice66 = this.cs.slice46 & ~this.cs.slice66;
        this.cs.slice66 = this.cs.slice116 ^ this.cs.slice66;
        this.cs.slice9 = this.cs.slice66 ^ this.cs.slice9;
        // slice9 is split by slice134 into slice9 & slice134 and slice9 & ~slice134, and each part
        // is split again by slice115 and slice89. The pieces are recombined into slice97, slice66,
        // slice143, slice164, slice116, slice111, slice137, slice158 and slice151. Several of
        // these are later gated by slice96.
        this.cs.slice66 = this.cs.slice9 & this.cs.slice134;
        // slice116 and slice144 start from the identical value slice66 & ~slice115, and slice137
        // absorbs slice66 before slice66 is reassigned. Each copy later goes its own way.
        this.cs.slice116 = this.cs.slice66 & ~this.cs.slice115;
        this.cs.slice144 = this.cs.slice66 & ~this.cs.slice115;
        this.cs.slice137 = this.cs.slice66 ^ this.cs.slice137;
        this.cs.slice66 = this.cs.slice9 & ~this.cs.slice134;
        // With X = slice9 & ~slice134, slice153 = X ^ (X & ~slice115) reduces to X & slice115, and
        // slice99 = X ^ slice115. Lane example: X=1 and slice115=0 give slice153 = 0 and slice99 =
        // 1.
        this.cs.slice153 = this.cs.slice66 & ~this.cs.slice115;
        this.cs.slice153 = this.cs.slice66 ^ this.cs.slice153;
        this.cs.slice99 = this.cs.slice66 ^ this.cs.slice115;
        this.cs.slice18 = this.cs.slice89 & ~this.cs.slice99;
        this.cs.slice97 = this.cs.slice89 & this.cs.slice99;
        this.cs.slice97 = this.cs.slice137 ^ this.cs.slice97;
        this.cs.slice66 = this.cs.slice66 & this.cs.slice89;
        this.cs.slice66 = this.cs.slice153 ^ this.cs.slice66;
        // slice153 is reassigned to slice134 ^ slice9 after its previous value has been used for
        // slice66. It then seeds slice137 and both updates of slice151.
        this.cs.slice153 = this.cs.slice134 ^ this.cs.slice9;
        this.cs.slice137 = this.cs.slice153 & ~this.cs.slice89;
        this.cs.slice151 = this.cs.slice153 ^ this.cs.slice151;
        this.cs.slice111 = this.cs.slice89 & this.cs.slice151;
        this.cs.slice64 = this.cs.slice89 & ~this.cs.slice151;
        this.cs.slice64 = this.cs.slice9 ^ this.cs.slice64;
        // slice74 = slice134 | slice9, so slice124 = slice74 & ~slice9 equals slice134 & ~slice9.
        // slice164's incoming value is absorbed here, and slice164 is then narrowed by slice89
        // twice: once into slice124 and once in place.
        this.cs.slice74 = this.cs.slice134 | this.cs.slice9;
        this.cs.slice124 = this.cs.slice74 & ~this.cs.slice9;
        this.cs.slice143 = this.cs.slice89 | this.cs.slice124;
        this.cs.slice143 = this.cs.slice99 ^ this.cs.slice143;
        this.cs.slice164 = this.cs.slice124 ^ this.cs.slice164;
        this.cs.slice124 = this.cs.slice164 & this.cs.slice89;
        this.cs.slice124 = this.cs.slice9 ^ this.cs.slice124;
        this.cs.slice164 = this.cs.slice164 & this.cs.slice89;
        // slice116 accumulates slice74 and passes it into slice164 before being restarted from
        // slice9 & ~slice115, so the order of these steps matters.
        this.cs.slice116 = this.cs.slice74 ^ this.cs.slice116;
        this.cs.slice164 = this.cs.slice116 ^ this.cs.slice164;
        // slice86's incoming value is consumed here and reduced to (slice74 ^ slice86) & ~slice89.
        // It then waits until slice96 is known and is combined with slice143.
        this.cs.slice86 = this.cs.slice74 ^ this.cs.slice86;
        this.cs.slice86 = this.cs.slice86 & ~this.cs.slice89;
        this.cs.slice116 = this.cs.slice9 & ~this.cs.slice115;
        this.cs.slice116 = this.cs.slice134 ^ this.cs.slice116;
        this.cs.slice116 = this.cs.slice116 & ~this.cs.slice89;
        this.cs.slice116 = this.cs.slice151 ^ this.cs.slice116;
        // slice151 switches from the slice153 ^ slice151 sum to slice134 & ~slice9. That is why
        // slice116 has to read its earlier value in the step just before.
        this.cs.slice151 = this.cs.slice134 & ~this.cs.slice9;
        this.cs.slice144 = this.cs.slice151 ^ this.cs.slice144;
        this.cs.slice18 = this.cs.slice144 ^ this.cs.slice18;
        this.cs.slice144 = this.cs.slice151 & ~this.cs.slice115;
        this.cs.slice144 = this.cs.slice74 ^ this.cs.slice144;
        this.cs.slice111 = this.cs.slice144 ^ this.cs.slice111;
        this.cs.slice137 = this.cs.slice144 ^ this.cs.slice137;
        // slice151 is narrowed by slice115 and XORed with slice9, and the result goes into
        // slice158. slice151 is then restarted once more as slice153 ^ (slice89 | (slice9 ^
        // slice115)).
        this.cs.slice151 = this.cs.slice151 & ~this.cs.slice115;
        this.cs.slice151 = this.cs.slice9 ^ this.cs.slice151;
        this.cs.slice158 = this.cs.slice151 ^ this.cs.slice158;
        this.cs.slice151 = this.cs.slice9 ^ this.cs.slice115;
        this.cs.slice151 = this.cs.slice89 | this.cs.slice151;
        this.cs.slice151 = this.cs.slice153 ^ this.cs.slice151;
        // slice94 is refreshed from slice147 and slice54 and completes slice67. Right after,
        // slice94 is restarted from slice126 ^ slice30, so slice67 must read it in between.
        this.cs.slice94 = this.cs.slice147 ^ this.cs.slice94;
        this.cs.slice94 = this.cs.slice54 & this.cs.slice94;
        this.cs.slice94 = this.cs.slice96 ^ this.cs.slice94;
        this.cs.slice67 = this.cs.slice94 ^ this.cs.slice67;
        // The three steps compute slice126 ^ ((slice126 ^ slice30) & ~slice38). This acts as a
        // lane-by-lane select: where slice38 is 1 the lane keeps slice126, and where it is 0 it
        // takes slice30. Example: slice126=0, slice30=1, slice38=0 gives 1. slice6 then forces
        // lanes to 1 through the OR.
        this.cs.slice94 = this.cs.slice126 ^ this.cs.slice30;
        this.cs.slice94 = this.cs.slice94 & ~this.cs.slice38;
        this.cs.slice94 = this.cs.slice126 ^ this.cs.slice94;
        this.cs.slice94 = this.cs.slice6 | this.cs.slice94;
        // slice126 is reassigned to slice60 & ~slice30 only after the select above has read it. It
        // then updates slice65 and builds slice96.
        this.cs.slice126 = this.cs.slice60 & ~this.cs.slice30;
        this.cs.slice65 = this.cs.slice126 ^ this.cs.slice65;
        this.cs.slice65 = this.cs.slice6 | this.cs.slice65;
        // slice96 becomes slice139 ^ (slice14 & (slice126 ^ (slice6 | (slice163 ^ (slice126 &
        // slice38))))), then XORed with slice33 while slice33 still holds its incoming value. From
        // here on slice96 gates slice164, slice158, slice124, slice18, slice64, slice111 and
        // slice86, and it combines with slice41, slice57 and slice3 into many more words.
        this.cs.slice96 = this.cs.slice126 & this.cs.slice38;
        this.cs.slice96 = this.cs.slice163 ^ this.cs.slice96;
        this.cs.slice96 = this.cs.slice6 | this.cs.slice96;
        this.cs.slice96 = this.cs.slice126 ^ this.cs.slice96;
        this.cs.slice96 = this.cs.slice14 & this.cs.slice96;
        this.cs.slice96 = this.cs.slice139 ^ this.cs.slice96;
        this.cs.slice96 = this.cs.slice96 ^ this.cs.slice33;
        this.cs.slice164 = this.cs.slice164 & ~this.cs.slice96;
        this.cs.slice164 = this.cs.slice137 ^ this.cs.slice164;
        // slice137 is first slice96 & ~slice41 and later slice41 | slice96. Between these two
        // values, products of slice96, slice41 and slice57 are formed and many are gated by
        // slice3. The XOR into slice13 uses the first value of slice137, before it is reassigned.
        this.cs.slice137 = this.cs.slice96 & ~this.cs.slice41;
        this.cs.slice139 = this.cs.slice57 & this.cs.slice137;
        this.cs.slice137 = this.cs.slice137 ^ this.cs.slice57;
        this.cs.slice13 = this.cs.slice137 ^ this.cs.slice13;
        this.cs.slice158 = this.cs.slice158 | this.cs.slice96;
        this.cs.slice137 = this.cs.slice41 | this.cs.slice96;
        // slice126 collects slice96 ^ (slice57 & ~slice137) masked by slice3. It later receives
        // slice131, once slice131 has absorbed slice137. slice128's incoming value goes into
        // slice153 before slice128 is reused.
        this.cs.slice126 = this.cs.slice57 & ~this.cs.slice137;
        this.cs.slice126 = this.cs.slice96 ^ this.cs.slice126;
        this.cs.slice126 = this.cs.slice126 & this.cs.slice3;
        this.cs.slice163 = this.cs.slice57 & this.cs.slice137;
        this.cs.slice147 = this.cs.slice57 & ~this.cs.slice137;
        this.cs.slice153 = this.cs.slice3 & ~this.cs.slice147;
        this.cs.slice153 = this.cs.slice128 ^ this.cs.slice153;
        this.cs.slice128 = this.cs.slice137 & ~this.cs.slice96;
        this.cs.slice144 = this.cs.slice137 ^ this.cs.slice57;
        this.cs.slice74 = this.cs.slice3 | this.cs.slice144;
        this.cs.slice131 = this.cs.slice137 ^ this.cs.slice131;
        this.cs.slice126 = this.cs.slice131 ^ this.cs.slice126;
        // slice131 is reused as slice96 & slice41, the lanes where both are set. slice138 becomes
        // slice96 & ~slice131, which equals slice96 & ~slice41. slice139 and slice72 absorb
        // slice138, then slice150 does, and only after that is slice138 reassigned.
        this.cs.slice131 = this.cs.slice96 & this.cs.slice41;
        this.cs.slice99 = this.cs.slice3 | this.cs.slice131;
        this.cs.slice100 = this.cs.slice131 ^ this.cs.slice57;
        this.cs.slice100 = this.cs.slice100 ^ this.cs.slice3;
        this.cs.slice138 = this.cs.slice96 & ~this.cs.slice131;
        this.cs.slice139 = this.cs.slice138 ^ this.cs.slice139;
        this.cs.slice72 = this.cs.slice138 ^ this.cs.slice72;
        this.cs.slice72 = this.cs.slice3 | this.cs.slice72;
        this.cs.slice72 = this.cs.slice57 ^ this.cs.slice72;
        this.cs.slice150 = this.cs.slice138 ^ this.cs.slice150;
        this.cs.slice138 = this.cs.slice3 & ~this.cs.slice150;
        // slice106 = slice41 ^ slice96 is combined with slice57 three times: slice57 & slice106
        // twice and slice57 & ~slice106 once. Each result goes to a different word: slice155,
        // slice150 and slice106.
        this.cs.slice106 = this.cs.slice41 ^ this.cs.slice96;
        this.cs.slice163 = this.cs.slice106 ^ this.cs.slice163;
        this.cs.slice163 = this.cs.slice3 | this.cs.slice163;
        this.cs.slice155 = this.cs.slice57 & this.cs.slice106;
        this.cs.slice155 = this.cs.slice131 ^ this.cs.slice155;
        this.cs.slice155 = this.cs.slice155 & ~this.cs.slice3;
        this.cs.slice155 = this.cs.slice150 ^ this.cs.slice155;
        this.cs.slice150 = this.cs.slice57 & this.cs.slice106;
        this.cs.slice150 = this.cs.slice128 ^ this.cs.slice150;
        this.cs.slice150 = this.cs.slice3 & ~this.cs.slice150;
        this.cs.slice106 = this.cs.slice57 & ~this.cs.slice106;
        this.cs.slice106 = this.cs.slice137 ^ this.cs.slice106;
        this.cs.slice106 = this.cs.slice3 | this.cs.slice106;
        this.cs.slice106 = this.cs.slice147 ^ this.cs.slice106;
        // slice79 accumulates slice96 and is folded into both slice163 and slice127. slice127 is
        // next read when slice72 is updated after slice49 is known.
        this.cs.slice79 = this.cs.slice96 ^ this.cs.slice79;
        this.cs.slice163 = this.cs.slice79 ^ this.cs.slice163;
        this.cs.slice127 = this.cs.slice79 ^ this.cs.slice127;
        // The earlier slice9 products are now gated by slice96. With AND-NOT (slice18, slice64,
        // slice111), lanes where slice96 is 1 keep only the other XOR operand, for example slice97
        // for slice18. With OR (slice124, slice86), those lanes are forced to 1 before the XOR.
        this.cs.slice124 = this.cs.slice96 | this.cs.slice124;
        this.cs.slice124 = this.cs.slice66 ^ this.cs.slice124;
        this.cs.slice66 = this.cs.slice3 & ~this.cs.slice96;
        this.cs.slice66 = this.cs.slice139 ^ this.cs.slice66;
        this.cs.slice18 = this.cs.slice18 & ~this.cs.slice96;
        this.cs.slice18 = this.cs.slice97 ^ this.cs.slice18;
        this.cs.slice64 = this.cs.slice64 & ~this.cs.slice96;
        this.cs.slice64 = this.cs.slice151 ^ this.cs.slice64;
        // slice151 is rebuilt as slice96 ^ (slice57 & ~slice96), which equals slice96 | slice57.
        // It completes slice150 and is then forced to 1 where slice3 is set.
        this.cs.slice151 = this.cs.slice57 & ~this.cs.slice96;
        this.cs.slice151 = this.cs.slice96 ^ this.cs.slice151;
        this.cs.slice150 = this.cs.slice151 ^ this.cs.slice150;
        this.cs.slice151 = this.cs.slice3 | this.cs.slice151;
        this.cs.slice111 = this.cs.slice111 & ~this.cs.slice96;
        this.cs.slice111 = this.cs.slice116 ^ this.cs.slice111;
        this.cs.slice86 = this.cs.slice96 | this.cs.slice86;
        this.cs.slice86 = this.cs.slice143 ^ this.cs.slice86;
        // A new group on slice75, slice108, slice160, slice59 and slice30 produces slice71 and
        // slice59. The incoming slice59 is read before slice59 is set to slice143 & slice38 and
        // then rebuilt on itself.
        this.cs.slice143 = this.cs.slice75 & ~this.cs.slice30;
        this.cs.slice143 = this.cs.slice59 ^ this.cs.slice143;
        this.cs.slice59 = this.cs.slice143 & this.cs.slice38;
        this.cs.slice71 = this.cs.slice143 ^ this.cs.slice71;
        this.cs.slice143 = this.cs.slice108 & ~this.cs.slice30;
        this.cs.slice143 = this.cs.slice160 ^ this.cs.slice143;
        this.cs.slice59 = this.cs.slice143 ^ this.cs.slice59;
        this.cs.slice59 = this.cs.slice6 | this.cs.slice59;
        this.cs.slice75 = this.cs.slice75 & ~this.cs.slice30;
        this.cs.slice75 = this.cs.slice108 ^ this.cs.slice75;
        this.cs.slice75 = this.cs.slice75 & this.cs.slice38;
        // slice160 becomes slice30 ^ slice62 and finishes slice162, slice141 and slice87, which
        // were started from slice30, slice0, slice62 and slice54 earlier. slice87 then completes
        // slice114, which is masked by slice46 and XORed with slice67 into slice11.
        this.cs.slice160 = this.cs.slice30 ^ this.cs.slice62;
        this.cs.slice162 = this.cs.slice160 ^ this.cs.slice162;
        this.cs.slice141 = this.cs.slice162 ^ this.cs.slice141;
        this.cs.slice87 = this.cs.slice160 ^ this.cs.slice87;
        this.cs.slice114 = this.cs.slice87 ^ this.cs.slice114;
        this.cs.slice114 = this.cs.slice46 & ~this.cs.slice114;
        this.cs.slice114 = this.cs.slice67 ^ this.cs.slice114;
        this.cs.slice11 = this.cs.slice114 ^ this.cs.slice11;
        // slice114 is reused for slice92 ^ (slice30 | slice60); its previous value has already
        // gone into slice11. The new value completes slice69 and slice75, and slice75 in turn
        // finishes slice59.
        this.cs.slice114 = this.cs.slice30 | this.cs.slice60;
        this.cs.slice114 = this.cs.slice92 ^ this.cs.slice114;
        this.cs.slice69 = this.cs.slice114 ^ this.cs.slice69;
        this.cs.slice75 = this.cs.slice114 ^ this.cs.slice75;
        this.cs.slice59 = this.cs.slice75 ^ this.cs.slice59;
        // After slice59 has read it, slice75 is restarted as slice14 & ~(slice69 ^ (slice6 |
        // ((slice22 ^ (slice30 | slice60)) & ~slice38))). slice22's incoming value is read here,
        // before slice22 is updated further down.
        this.cs.slice75 = this.cs.slice30 | this.cs.slice60;
        this.cs.slice75 = this.cs.slice22 ^ this.cs.slice75;
        this.cs.slice75 = this.cs.slice75 & ~this.cs.slice38;
        this.cs.slice75 = this.cs.slice6 | this.cs.slice75;
        this.cs.slice75 = this.cs.slice69 ^ this.cs.slice75;
        this.cs.slice75 = this.cs.slice14 & ~this.cs.slice75;
        // slice69 is restarted as slice143 ^ (slice38 & (slice30 | slice108)) and added to
        // slice94. slice94 is then added to slice78, whose value has been waiting since its
        // slice60 chain, and the sum is XORed into slice29.
        this.cs.slice69 = this.cs.slice30 | this.cs.slice108;
        this.cs.slice69 = this.cs.slice38 & this.cs.slice69;
        this.cs.slice69 = this.cs.slice143 ^ this.cs.slice69;
        this.cs.slice94 = this.cs.slice69 ^ this.cs.slice94;
        this.cs.slice78 = this.cs.slice94 ^ this.cs.slice78;
        this.cs.slice29 = this.cs.slice78 ^ this.cs.slice29;
        // slice78 is reused as slice45 ^ slice29. slice29 is then ORed into slice95 and masked out
        // of slice113, each starting from its incoming value. The results are split by slice121
        // into parts that update slice34 and slice149.
        this.cs.slice78 = this.cs.slice45 ^ this.cs.slice29;
        this.cs.slice95 = this.cs.slice29 | this.cs.slice95;
        this.cs.slice95 = this.cs.slice73 ^ this.cs.slice95;
        this.cs.slice73 = this.cs.slice95 & ~this.cs.slice121;
        this.cs.slice95 = this.cs.slice121 & ~this.cs.slice95;
        this.cs.slice113 = this.cs.slice113 & ~this.cs.slice29;
        this.cs.slice113 = this.cs.slice110 ^ this.cs.slice113;
        this.cs.slice73 = this.cs.slice113 ^ this.cs.slice73;
        this.cs.slice34 = this.cs.slice73 ^ this.cs.slice34;
        this.cs.slice95 = this.cs.slice113 ^ this.cs.slice95;
        this.cs.slice149 = this.cs.slice95 ^ this.cs.slice149;
        // The same split is repeated with slice145 and slice85. It finishes through slice107 and
        // slice120 into slice62 and slice52. slice62 was a main input of the first group, so that
        // group had to run before this update.
        this.cs.slice145 = this.cs.slice145 & ~this.cs.slice29;
        this.cs.slice145 = this.cs.slice85 ^ this.cs.slice145;
        this.cs.slice85 = this.cs.slice145 & ~this.cs.slice121;
        this.cs.slice145 = this.cs.slice121 & ~this.cs.slice145;
        // These steps keep several products of slice45 and slice29 for the slice53 group: slice110
        // = slice45 & slice29, slice95 and slice143 both equal slice45 & ~slice29, and slice94 and
        // slice145 both equal slice29 & ~slice45. The duplicates exist because each copy is
        // changed differently later.
        this.cs.slice95 = this.cs.slice45 & ~this.cs.slice29;
        this.cs.slice113 = this.cs.slice95 & ~this.cs.slice37;
        this.cs.slice73 = this.cs.slice95 & ~this.cs.slice37;
        this.cs.slice110 = this.cs.slice45 & this.cs.slice29;
        this.cs.slice94 = this.cs.slice29 & ~this.cs.slice110;
        this.cs.slice69 = this.cs.slice37 | this.cs.slice94;
        this.cs.slice143 = this.cs.slice29 | this.cs.slice45;
        this.cs.slice143 = this.cs.slice143 & ~this.cs.slice29;
        this.cs.slice107 = this.cs.slice29 | this.cs.slice107;
        this.cs.slice107 = this.cs.slice120 ^ this.cs.slice107;
        this.cs.slice85 = this.cs.slice107 ^ this.cs.slice85;
        this.cs.slice62 = this.cs.slice85 ^ this.cs.slice62;
        this.cs.slice145 = this.cs.slice107 ^ this.cs.slice145;
        this.cs.slice52 = this.cs.slice145 ^ this.cs.slice52;
        this.cs.slice145 = this.cs.slice29 & ~this.cs.slice45;
        // slice122's incoming value is combined with slice30 into slice68. After gating by slice38
        // and slice46, slice68 is XORed into slice61. The updated slice61 anchors the next group,
        // together with slice15, slice31, slice23 and slice7.
        this.cs.slice122 = this.cs.slice30 ^ this.cs.slice122;
        this.cs.slice68 = this.cs.slice122 ^ this.cs.slice68;
        this.cs.slice68 = this.cs.slice68 & ~this.cs.slice38;
        this.cs.slice68 = this.cs.slice152 ^ this.cs.slice68;
        this.cs.slice68 = this.cs.slice46 & this.cs.slice68;
        this.cs.slice68 = this.cs.slice141 ^ this.cs.slice68;
        this.cs.slice61 = this.cs.slice68 ^ this.cs.slice61;
        // Many words here are rebuilt from the same few products of slice15 and slice61, such as
        // slice15 & slice61 and slice15 & ~slice61. These are recomputed several times because
        // each copy is then XORed or masked with something different; slice141 and slice152, for
        // instance, begin equal.
        this.cs.slice68 = this.cs.slice31 | this.cs.slice61;
        this.cs.slice141 = this.cs.slice15 & ~this.cs.slice61;
        this.cs.slice152 = this.cs.slice15 & ~this.cs.slice61;
        this.cs.slice122 = this.cs.slice15 & this.cs.slice61;
        this.cs.slice122 = this.cs.slice31 & ~this.cs.slice122;
        this.cs.slice133 = this.cs.slice61 ^ this.cs.slice133;
        // slice107 = slice61 & ~slice23, so slice120 = slice61 & ~slice107 reduces to slice61 &
        // slice23, the same value slice67 takes a few steps later. Lane example: slice61=1 and
        // slice23=1 give slice107 = 0 and slice120 = 1.
        this.cs.slice107 = this.cs.slice61 & ~this.cs.slice23;
        this.cs.slice85 = this.cs.slice15 & this.cs.slice107;
        this.cs.slice120 = this.cs.slice61 & ~this.cs.slice107;
        this.cs.slice114 = this.cs.slice31 & ~this.cs.slice120;
        this.cs.slice92 = this.cs.slice15 & ~this.cs.slice107;
        this.cs.slice92 = this.cs.slice107 ^ this.cs.slice92;
        this.cs.slice67 = this.cs.slice61 & this.cs.slice23;
        this.cs.slice87 = this.cs.slice67 ^ this.cs.slice15;
        this.cs.slice68 = this.cs.slice87 ^ this.cs.slice68;
        this.cs.slice87 = this.cs.slice87 & this.cs.slice31;
        this.cs.slice160 = this.cs.slice15 & this.cs.slice61;
        this.cs.slice162 = this.cs.slice15 & ~this.cs.slice61;
        this.cs.slice162 = this.cs.slice162 & this.cs.slice31;
        // slice140's incoming value is read here, before slice140 is reused two steps later. The
        // resulting slice162 is slice7 & ~(slice140 ^ (slice15 & ~slice61 & slice31)).
        this.cs.slice162 = this.cs.slice140 ^ this.cs.slice162;
        this.cs.slice162 = this.cs.slice7 & ~this.cs.slice162;
        this.cs.slice140 = this.cs.slice15 & ~this.cs.slice61;
        this.cs.slice140 = this.cs.slice107 ^ this.cs.slice140;
        this.cs.slice107 = this.cs.slice15 & this.cs.slice61;
        this.cs.slice107 = this.cs.slice67 ^ this.cs.slice107;
        this.cs.slice116 = this.cs.slice107 & this.cs.slice31;
        // slice107 ^ (slice107 & ~slice31) reduces to slice107 & slice31, so slice97 becomes
        // slice39 | (slice7 & slice107 & slice31). Any lane where slice39 is set ends as 1.
        this.cs.slice97 = this.cs.slice107 & ~this.cs.slice31;
        this.cs.slice97 = this.cs.slice107 ^ this.cs.slice97;
        this.cs.slice97 = this.cs.slice7 & this.cs.slice97;
        this.cs.slice97 = this.cs.slice39 | this.cs.slice97;
        this.cs.slice107 = this.cs.slice15 & this.cs.slice61;
        this.cs.slice139 = this.cs.slice15 & ~this.cs.slice61;
        this.cs.slice139 = this.cs.slice67 ^ this.cs.slice139;
        this.cs.slice139 = this.cs.slice139 & this.cs.slice31;
        this.cs.slice139 = this.cs.slice133 ^ this.cs.slice139;
        this.cs.slice139 = this.cs.slice7 & this.cs.slice139;
        // slice133, which absorbed slice61 earlier, now becomes slice23 ^ slice61. slice107,
        // slice67, slice141 and slice87 read this value before slice133 is reassigned to slice23 &
        // ~slice61.
        this.cs.slice133 = this.cs.slice23 ^ this.cs.slice61;
        this.cs.slice107 = this.cs.slice133 ^ this.cs.slice107;
        this.cs.slice107 = this.cs.slice107 & ~this.cs.slice31;
        this.cs.slice107 = this.cs.slice140 ^ this.cs.slice107;
        this.cs.slice67 = this.cs.slice15 & ~this.cs.slice133;
        this.cs.slice67 = this.cs.slice67 & this.cs.slice31;
        this.cs.slice141 = this.cs.slice133 ^ this.cs.slice141;
        this.cs.slice116 = this.cs.slice141 ^ this.cs.slice116;
        this.cs.slice116 = this.cs.slice7 & this.cs.slice116;
        this.cs.slice116 = this.cs.slice68 ^ this.cs.slice116;
        this.cs.slice87 = this.cs.slice133 ^ this.cs.slice87;
        this.cs.slice136 = this.cs.slice87 ^ this.cs.slice136;
        this.cs.slice87 = this.cs.slice61 & ~this.cs.slice110;
        // slice133 = slice23 & ~slice61 drives slice68, slice152, slice160, slice85 and slice139.
        // slice68 is finished through slice140, slice39 and slice116, and then XORed into slice50.
        this.cs.slice133 = this.cs.slice23 & ~this.cs.slice61;
        this.cs.slice68 = this.cs.slice31 & ~this.cs.slice133;
        this.cs.slice68 = this.cs.slice140 ^ this.cs.slice68;
        this.cs.slice68 = this.cs.slice7 & this.cs.slice68;
        this.cs.slice152 = this.cs.slice133 ^ this.cs.slice152;
        this.cs.slice140 = this.cs.slice31 & ~this.cs.slice152;
        this.cs.slice140 = this.cs.slice120 ^ this.cs.slice140;
        this.cs.slice68 = this.cs.slice140 ^ this.cs.slice68;
        this.cs.slice68 = this.cs.slice68 & ~this.cs.slice39;
        this.cs.slice68 = this.cs.slice116 ^ this.cs.slice68;
        this.cs.slice50 = this.cs.slice68 ^ this.cs.slice50;
        this.cs.slice152 = this.cs.slice31 & ~this.cs.slice152;
        this.cs.slice152 = this.cs.slice92 ^ this.cs.slice152;
        this.cs.slice162 = this.cs.slice152 ^ this.cs.slice162;
        // slice152 = slice133 | slice61 equals slice23 | slice61. It completes slice160 and
        // slice85, and through them slice122 and slice54; slice122 also takes slice136 and
        // slice28.
        this.cs.slice152 = this.cs.slice133 | this.cs.slice61;
        this.cs.slice160 = this.cs.slice152 ^ this.cs.slice160;
        this.cs.slice122 = this.cs.slice160 ^ this.cs.slice122;
        this.cs.slice122 = this.cs.slice7 & this.cs.slice122;
        this.cs.slice122 = this.cs.slice114 ^ this.cs.slice122;
        this.cs.slice122 = this.cs.slice122 | this.cs.slice39;
        this.cs.slice122 = this.cs.slice136 ^ this.cs.slice122;
        this.cs.slice122 = this.cs.slice122 ^ this.cs.slice28;
        this.cs.slice85 = this.cs.slice152 ^ this.cs.slice85;
        this.cs.slice67 = this.cs.slice85 ^ this.cs.slice67;
        this.cs.slice139 = this.cs.slice67 ^ this.cs.slice139;
        this.cs.slice139 = this.cs.slice139 & ~this.cs.slice39;
        this.cs.slice139 = this.cs.slice162 ^ this.cs.slice139;
        // slice54 is updated here, after the first group used it heavily. slice139 is then
        // restarted as slice107 ^ (slice7 & ~(slice133 & ~slice15)), added to slice97 and XORed
        // into slice32.
        this.cs.slice54 = this.cs.slice139 ^ this.cs.slice54;
        this.cs.slice139 = this.cs.slice15 & this.cs.slice133;
        this.cs.slice139 = this.cs.slice133 ^ this.cs.slice139;
        this.cs.slice139 = this.cs.slice7 & ~this.cs.slice139;
        this.cs.slice139 = this.cs.slice107 ^ this.cs.slice139;
        this.cs.slice97 = this.cs.slice139 ^ this.cs.slice97;
        this.cs.slice32 = this.cs.slice97 ^ this.cs.slice32;
        // slice108 goes through the same slice60, slice30, slice38 and slice6 gates as earlier
        // chains and is joined with slice71 and slice75 into slice55. slice55 then clears lanes of
        // slice48 and sets slice91 = slice55 & ~slice91; both are read again in the slice63 group.
        this.cs.slice108 = this.cs.slice108 & ~this.cs.slice30;
        this.cs.slice108 = this.cs.slice60 ^ this.cs.slice108;
        this.cs.slice108 = this.cs.slice108 & this.cs.slice38;
        this.cs.slice108 = this.cs.slice6 | this.cs.slice108;
        this.cs.slice108 = this.cs.slice71 ^ this.cs.slice108;
        this.cs.slice75 = this.cs.slice108 ^ this.cs.slice75;
        this.cs.slice55 = this.cs.slice75 ^ this.cs.slice55;
        this.cs.slice48 = this.cs.slice48 & ~this.cs.slice55;
        this.cs.slice91 = this.cs.slice55 & ~this.cs.slice91;
        // slice75 is restarted as slice38 & ~(slice30 | slice60). Through slice65, slice14 and
        // slice59 it reaches slice51. slice51 is also added to slice142 and then paired with
        // slice5, slice27 and slice121.
        this.cs.slice75 = this.cs.slice30 | this.cs.slice60;
        this.cs.slice75 = this.cs.slice38 & ~this.cs.slice75;
        this.cs.slice65 = this.cs.slice75 ^ this.cs.slice65;
        this.cs.slice65 = this.cs.slice14 & this.cs.slice65;
        this.cs.slice65 = this.cs.slice59 ^ this.cs.slice65;
        this.cs.slice51 = this.cs.slice65 ^ this.cs.slice51;
        this.cs.slice142 = this.cs.slice51 ^ this.cs.slice142;
        // This group rebuilds a few products of slice51 and slice5 (slice51 & ~slice5, slice51 &
        // slice5, slice5 & ~slice51, slice5 ^ slice51) and masks them by slice27 and slice121.
        // slice59, slice65, slice133, slice76, slice161, slice130, slice152, slice136, slice139
        // and slice108 all come out of it.
        this.cs.slice65 = this.cs.slice5 | this.cs.slice51;
        this.cs.slice59 = this.cs.slice27 | this.cs.slice65;
        this.cs.slice59 = this.cs.slice121 | this.cs.slice59;
        this.cs.slice65 = this.cs.slice27 | this.cs.slice65;
        this.cs.slice75 = this.cs.slice51 & ~this.cs.slice5;
        this.cs.slice108 = this.cs.slice75 & ~this.cs.slice27;
        this.cs.slice71 = this.cs.slice75 & ~this.cs.slice121;
        this.cs.slice97 = this.cs.slice75 ^ this.cs.slice27;
        this.cs.slice97 = this.cs.slice97 ^ this.cs.slice121;
        // slice139 = slice51 & ~slice75, with slice75 = slice51 & ~slice5, reduces to slice51 &
        // slice5; for example slice51=1 and slice5=1 give 1. The incoming slice157 is read into
        // slice133 before slice157 is reassigned.
        this.cs.slice139 = this.cs.slice51 & ~this.cs.slice75;
        this.cs.slice107 = this.cs.slice121 | this.cs.slice139;
        this.cs.slice107 = this.cs.slice51 ^ this.cs.slice107;
        this.cs.slice133 = this.cs.slice139 ^ this.cs.slice27;
        this.cs.slice133 = this.cs.slice133 & ~this.cs.slice121;
        this.cs.slice133 = this.cs.slice157 ^ this.cs.slice133;
        this.cs.slice65 = this.cs.slice139 ^ this.cs.slice65;
        this.cs.slice65 = this.cs.slice65 & ~this.cs.slice121;
        this.cs.slice65 = this.cs.slice51 ^ this.cs.slice65;
        this.cs.slice139 = this.cs.slice75 & ~this.cs.slice27;
        this.cs.slice157 = this.cs.slice27 | this.cs.slice75;
        this.cs.slice76 = this.cs.slice157 ^ this.cs.slice76;
        this.cs.slice157 = this.cs.slice51 & ~this.cs.slice27;
        this.cs.slice162 = this.cs.slice51 & this.cs.slice5;
        this.cs.slice67 = this.cs.slice5 ^ this.cs.slice51;
        this.cs.slice85 = this.cs.slice67 & ~this.cs.slice27;
        this.cs.slice85 = this.cs.slice162 ^ this.cs.slice85;
        this.cs.slice161 = this.cs.slice85 ^ this.cs.slice161;
        this.cs.slice85 = this.cs.slice67 & ~this.cs.slice27;
        this.cs.slice85 = this.cs.slice75 ^ this.cs.slice85;
        this.cs.slice157 = this.cs.slice67 ^ this.cs.slice157;
        this.cs.slice157 = this.cs.slice121 | this.cs.slice157;
        // slice75 is reused as slice5 & ~slice51 only after slice85 has read its old value. The
        // later slice162 = slice75 | slice51 equals slice5 | slice51.
        this.cs.slice75 = this.cs.slice5 & ~this.cs.slice51;
        this.cs.slice162 = this.cs.slice27 | this.cs.slice75;
        this.cs.slice162 = this.cs.slice67 ^ this.cs.slice162;
        this.cs.slice157 = this.cs.slice162 ^ this.cs.slice157;
        this.cs.slice162 = this.cs.slice27 | this.cs.slice75;
        this.cs.slice162 = this.cs.slice5 ^ this.cs.slice162;
        this.cs.slice152 = this.cs.slice121 | this.cs.slice162;
        this.cs.slice71 = this.cs.slice162 ^ this.cs.slice71;
        this.cs.slice162 = this.cs.slice75 | this.cs.slice51;
        // slice162 & ~slice27 is recomputed three times, once for slice130 and slice59, once for
        // slice152, and once for slice136, because each copy is XORed with a different word.
        this.cs.slice136 = this.cs.slice162 & ~this.cs.slice27;
        this.cs.slice130 = this.cs.slice136 ^ this.cs.slice130;
        this.cs.slice59 = this.cs.slice136 ^ this.cs.slice59;
        this.cs.slice136 = this.cs.slice162 & ~this.cs.slice27;
        this.cs.slice136 = this.cs.slice51 ^ this.cs.slice136;
        this.cs.slice152 = this.cs.slice136 ^ this.cs.slice152;
        this.cs.slice136 = this.cs.slice162 & ~this.cs.slice27;
        this.cs.slice136 = this.cs.slice67 ^ this.cs.slice136;
        this.cs.slice136 = this.cs.slice121 | this.cs.slice136;
        this.cs.slice139 = this.cs.slice162 ^ this.cs.slice139;
        this.cs.slice136 = this.cs.slice139 ^ this.cs.slice136;
        this.cs.slice139 = this.cs.slice75 & ~this.cs.slice27;
        this.cs.slice139 = this.cs.slice67 ^ this.cs.slice139;
        this.cs.slice139 = this.cs.slice121 | this.cs.slice139;
        this.cs.slice139 = this.cs.slice142 ^ this.cs.slice139;
        this.cs.slice108 = this.cs.slice75 ^ this.cs.slice108;
        this.cs.slice108 = this.cs.slice108 ^ this.cs.slice121;
        // A new group starts from the incoming slice1, slice17, slice25, slice33, slice80, slice63
        // and slice103, and builds the update of slice12. slice1 and slice25 each read their own
        // old value in the first two steps, so these steps cannot be reordered.
        this.cs.slice1 = this.cs.slice17 & ~this.cs.slice1;
        this.cs.slice25 = this.cs.slice1 & ~this.cs.slice25;
        this.cs.slice25 = this.cs.slice33 & ~this.cs.slice25;
        this.cs.slice80 = this.cs.slice25 ^ this.cs.slice80;
        this.cs.slice80 = this.cs.slice80 | this.cs.slice63;
        this.cs.slice80 = this.cs.slice103 ^ this.cs.slice80;
        this.cs.slice12 = this.cs.slice80 ^ this.cs.slice12;
        // slice12 is then combined with slice4, slice101, slice36, slice112, slice146, slice20,
        // slice70, slice98, slice104 and slice129. Most of these are read at their incoming value
        // and then reassigned within this same group.
        this.cs.slice80 = this.cs.slice12 & ~this.cs.slice101;
        this.cs.slice80 = this.cs.slice80 & ~this.cs.slice36;
        this.cs.slice103 = this.cs.slice12 & this.cs.slice4;
        this.cs.slice103 = this.cs.slice20 ^ this.cs.slice103;
        this.cs.slice25 = this.cs.slice4 ^ this.cs.slice12;
        this.cs.slice33 = this.cs.slice12 & ~this.cs.slice112;
        this.cs.slice33 = this.cs.slice112 ^ this.cs.slice33;
        this.cs.slice33 = this.cs.slice33 | this.cs.slice36;
        this.cs.slice1 = this.cs.slice12 & this.cs.slice4;
        this.cs.slice1 = this.cs.slice70 ^ this.cs.slice1;
        this.cs.slice70 = this.cs.slice12 & ~this.cs.slice146;
        this.cs.slice70 = this.cs.slice112 ^ this.cs.slice70;
        // slice17 and slice70 start from the same value, slice70 | slice36, and then diverge.
        // slice17 takes slice25 = slice4 ^ slice12. slice70 takes slice1 and is then forced to 1
        // in lanes where slice28 is set.
        this.cs.slice17 = this.cs.slice70 | this.cs.slice36;
        this.cs.slice17 = this.cs.slice25 ^ this.cs.slice17;
        this.cs.slice70 = this.cs.slice70 | this.cs.slice36;
        this.cs.slice70 = this.cs.slice1 ^ this.cs.slice70;
        this.cs.slice70 = this.cs.slice28 | this.cs.slice70;
        this.cs.slice1 = this.cs.slice12 & ~this.cs.slice20;
        this.cs.slice1 = this.cs.slice98 ^ this.cs.slice1;
        this.cs.slice33 = this.cs.slice1 ^ this.cs.slice33;
        this.cs.slice104 = this.cs.slice12 & this.cs.slice104;
        this.cs.slice104 = this.cs.slice36 | this.cs.slice104;
        this.cs.slice1 = this.cs.slice12 & ~this.cs.slice4;
        this.cs.slice1 = this.cs.slice146 ^ this.cs.slice1;
        this.cs.slice104 = this.cs.slice1 ^ this.cs.slice104;
        this.cs.slice70 = this.cs.slice104 ^ this.cs.slice70;
        this.cs.slice129 = this.cs.slice12 & ~this.cs.slice129;
        this.cs.slice129 = this.cs.slice101 ^ this.cs.slice129;
        this.cs.slice80 = this.cs.slice129 ^ this.cs.slice80;
        this.cs.slice129 = this.cs.slice12 & ~this.cs.slice146;
        this.cs.slice129 = this.cs.slice129 & ~this.cs.slice36;
        this.cs.slice129 = this.cs.slice103 ^ this.cs.slice129;
        // slice129 and slice77 are each gated by slice28, with AND-NOT for slice129 and OR for
        // slice77. slice58 then decides how slice77 and slice70 are combined into slice33, which
        // is XORed into slice63.
        this.cs.slice129 = this.cs.slice129 & ~this.cs.slice28;
        this.cs.slice129 = this.cs.slice17 ^ this.cs.slice129;
        this.cs.slice146 = this.cs.slice12 & this.cs.slice146;
        this.cs.slice146 = this.cs.slice112 ^ this.cs.slice146;
        this.cs.slice77 = this.cs.slice146 ^ this.cs.slice77;
        this.cs.slice77 = this.cs.slice28 | this.cs.slice77;
        this.cs.slice77 = this.cs.slice33 ^ this.cs.slice77;
        this.cs.slice33 = this.cs.slice58 & ~this.cs.slice77;
        this.cs.slice33 = this.cs.slice70 ^ this.cs.slice33;
        this.cs.slice63 = this.cs.slice33 ^ this.cs.slice63;
        // With slice63 updated, slice33 is reused as slice31 & ~slice63. The group then forms
        // combinations of slice63, slice31, slice39 and slice55; slice17, slice103, slice104,
        // slice101, slice25, slice142, slice67, slice112 and slice98 are all reassigned here.
        this.cs.slice33 = this.cs.slice31 & ~this.cs.slice63;
        this.cs.slice112 = this.cs.slice39 & ~this.cs.slice33;
        this.cs.slice17 = this.cs.slice33 ^ this.cs.slice39;
        this.cs.slice17 = this.cs.slice17 & ~this.cs.slice55;
        this.cs.slice103 = this.cs.slice39 & this.cs.slice33;
        this.cs.slice103 = this.cs.slice103 & ~this.cs.slice55;
        this.cs.slice103 = this.cs.slice33 ^ this.cs.slice103;
        this.cs.slice101 = this.cs.slice31 & ~this.cs.slice33;
        this.cs.slice104 = this.cs.slice39 & ~this.cs.slice101;
        this.cs.slice104 = this.cs.slice101 ^ this.cs.slice104;
        this.cs.slice101 = this.cs.slice39 & ~this.cs.slice101;
        this.cs.slice101 = this.cs.slice55 | this.cs.slice101;
        this.cs.slice1 = this.cs.slice39 & ~this.cs.slice33;
        // slice98 = slice63 ^ slice31 feeds slice25, slice142, slice67 and slice112. It is then
        // restarted as slice33 ^ (slice39 & ~slice98), which slice48 absorbs before slice47 masks
        // it. Finally slice98 is rebuilt once more around slice55 and the new slice33.
        this.cs.slice98 = this.cs.slice63 ^ this.cs.slice31;
        this.cs.slice25 = this.cs.slice39 & this.cs.slice98;
        this.cs.slice25 = this.cs.slice33 ^ this.cs.slice25;
        this.cs.slice142 = this.cs.slice39 & this.cs.slice98;
        this.cs.slice67 = this.cs.slice98 ^ this.cs.slice39;
        this.cs.slice67 = this.cs.slice67 & ~this.cs.slice55;
        this.cs.slice112 = this.cs.slice98 ^ this.cs.slice112;
        this.cs.slice101 = this.cs.slice112 ^ this.cs.slice101;
        this.cs.slice98 = this.cs.slice39 & ~this.cs.slice98;
        this.cs.slice98 = this.cs.slice33 ^ this.cs.slice98;
        this.cs.slice48 = this.cs.slice98 ^ this.cs.slice48;
        this.cs.slice48 = this.cs.slice47 & ~this.cs.slice48;
        this.cs.slice98 = this.cs.slice63 & this.cs.slice31;
        this.cs.slice98 = this.cs.slice39 & this.cs.slice98;
        this.cs.slice98 = this.cs.slice31 ^ this.cs.slice98;
        this.cs.slice98 = this.cs.slice55 | this.cs.slice98;
        this.cs.slice33 = this.cs.slice39 & ~this.cs.slice63;
        this.cs.slice98 = this.cs.slice33 ^ this.cs.slice98;
        // slice63 now also gates the slice9 products held in slice124, slice164 and slice111, and
        // the results update slice12, slice30 and slice26. The slice30 update comes after every
        // earlier read of slice30, so those reads all saw its earlier value.
        this.cs.slice124 = this.cs.slice63 & ~this.cs.slice124;
        this.cs.slice124 = this.cs.slice64 ^ this.cs.slice124;
        this.cs.slice12 = this.cs.slice124 ^ this.cs.slice12;
        this.cs.slice164 = this.cs.slice164 & ~this.cs.slice63;
        this.cs.slice164 = this.cs.slice86 ^ this.cs.slice164;
        this.cs.slice30 = this.cs.slice164 ^ this.cs.slice30;
        // slice164 is reused as slice63 | slice31 and is shared by slice118, slice64, slice125 and
        // slice91, all of which read it before its next reassignment.
        this.cs.slice164 = this.cs.slice63 | this.cs.slice31;
        this.cs.slice118 = this.cs.slice164 ^ this.cs.slice118;
        this.cs.slice124 = this.cs.slice55 & ~this.cs.slice118;
        this.cs.slice124 = this.cs.slice104 ^ this.cs.slice124;
        this.cs.slice124 = this.cs.slice47 & ~this.cs.slice124;
        this.cs.slice118 = this.cs.slice55 | this.cs.slice118;
        this.cs.slice64 = this.cs.slice55 & ~this.cs.slice164;
        this.cs.slice64 = this.cs.slice112 ^ this.cs.slice64;
        this.cs.slice64 = this.cs.slice47 & this.cs.slice64;
        this.cs.slice112 = this.cs.slice39 & this.cs.slice63;
        this.cs.slice111 = this.cs.slice63 & ~this.cs.slice111;
        this.cs.slice111 = this.cs.slice86 ^ this.cs.slice111;
        this.cs.slice26 = this.cs.slice111 ^ this.cs.slice26;
        // slice26 and slice34 are split into products held until the slice105 group uses them:
        // slice34 ^ slice26 in slice86, slice34 & slice26 in slice33, slice34 & ~slice26 in
        // slice162, slice26 & ~slice34 in slice160, and slice26 | slice34 in both slice114 and
        // slice92.
        this.cs.slice111 = this.cs.slice50 & this.cs.slice26;
        this.cs.slice86 = this.cs.slice34 ^ this.cs.slice26;
        this.cs.slice33 = this.cs.slice34 & this.cs.slice26;
        this.cs.slice162 = this.cs.slice34 & ~this.cs.slice26;
        this.cs.slice114 = this.cs.slice26 | this.cs.slice162;
        this.cs.slice160 = this.cs.slice26 & ~this.cs.slice34;
        this.cs.slice92 = this.cs.slice26 | this.cs.slice34;
        this.cs.slice68 = this.cs.slice39 & ~this.cs.slice63;
        this.cs.slice68 = this.cs.slice63 ^ this.cs.slice68;
        this.cs.slice116 = this.cs.slice68 & ~this.cs.slice55;
        // slice158, which already carries slice151 and the slice96 gate, is now masked by slice63
        // and joined with slice18 before being XORed into slice40.
        this.cs.slice158 = this.cs.slice63 & this.cs.slice158;
        this.cs.slice158 = this.cs.slice18 ^ this.cs.slice158;
        this.cs.slice40 = this.cs.slice158 ^ this.cs.slice40;
        // slice123's incoming value absorbs slice63 and then updates slice91 and slice67. Once
        // slice67 has read slice91, slice91 is reused as slice63 & ~slice31.
        this.cs.slice123 = this.cs.slice63 ^ this.cs.slice123;
        this.cs.slice91 = this.cs.slice123 ^ this.cs.slice91;
        this.cs.slice67 = this.cs.slice123 ^ this.cs.slice67;
        this.cs.slice67 = this.cs.slice47 & this.cs.slice67;
        this.cs.slice67 = this.cs.slice91 ^ this.cs.slice67;
        this.cs.slice91 = this.cs.slice63 & ~this.cs.slice31;
        this.cs.slice142 = this.cs.slice91 ^ this.cs.slice142;
        this.cs.slice17 = this.cs.slice142 ^ this.cs.slice17;
        this.cs.slice48 = this.cs.slice17 ^ this.cs.slice48;
        // slice125 is built twice. The first chain, gated by slice47 and then forced to 1 by
        // slice89, is XORed with slice112 into slice8. The second chain, from slice91 and
        // slice164, ends via slice124 and slice48 in a new slice124 that also takes slice58.
        this.cs.slice125 = this.cs.slice91 ^ this.cs.slice125;
        this.cs.slice125 = this.cs.slice125 & ~this.cs.slice55;
        this.cs.slice125 = this.cs.slice25 ^ this.cs.slice125;
        this.cs.slice125 = this.cs.slice47 & this.cs.slice125;
        this.cs.slice125 = this.cs.slice103 ^ this.cs.slice125;
        this.cs.slice125 = this.cs.slice89 | this.cs.slice125;
        this.cs.slice112 = this.cs.slice91 ^ this.cs.slice112;
        this.cs.slice112 = this.cs.slice47 & ~this.cs.slice112;
        this.cs.slice112 = this.cs.slice101 ^ this.cs.slice112;
        this.cs.slice125 = this.cs.slice112 ^ this.cs.slice125;
        this.cs.slice8 = this.cs.slice125 ^ this.cs.slice8;
        this.cs.slice125 = this.cs.slice39 & this.cs.slice91;
        this.cs.slice125 = this.cs.slice91 ^ this.cs.slice125;
        this.cs.slice125 = this.cs.slice125 & ~this.cs.slice55;
        this.cs.slice125 = this.cs.slice164 ^ this.cs.slice125;
        this.cs.slice124 = this.cs.slice125 ^ this.cs.slice124;
        this.cs.slice124 = this.cs.slice124 & ~this.cs.slice89;
        this.cs.slice124 = this.cs.slice48 ^ this.cs.slice124;
        this.cs.slice124 = this.cs.slice124 ^ this.cs.slice58;
        this.cs.slice1 = this.cs.slice91 ^ this.cs.slice1;
        this.cs.slice116 = this.cs.slice1 ^ this.cs.slice116;
        this.cs.slice64 = this.cs.slice116 ^ this.cs.slice64;
        // slice91 = slice31 | (slice63 & ~slice31) equals slice31 | slice63. slice116 reads this
        // value before slice91 is narrowed by slice39 and reused for slice118.
        this.cs.slice91 = this.cs.slice31 | this.cs.slice91;
        this.cs.slice116 = this.cs.slice91 ^ this.cs.slice39;
        this.cs.slice116 = this.cs.slice116 & ~this.cs.slice55;
        this.cs.slice116 = this.cs.slice68 ^ this.cs.slice116;
        this.cs.slice116 = this.cs.slice47 & ~this.cs.slice116;
        this.cs.slice116 = this.cs.slice98 ^ this.cs.slice116;
        // slice116 is forced to 1 wherever slice89 is set before slice67 is XORed in, and the
        // result updates slice60.
        this.cs.slice116 = this.cs.slice89 | this.cs.slice116;
        this.cs.slice116 = this.cs.slice67 ^ this.cs.slice116;
        this.cs.slice60 = this.cs.slice116 ^ this.cs.slice60;
        // slice116 = (slice30 | slice60) ^ slice60 equals slice30 & ~slice60; for example
        // slice30=1 and slice60=0 give 1. slice67, slice68 and slice48 all become slice60 &
        // ~slice30, and slice1 becomes slice30 | slice60, all from the updated words.
        this.cs.slice116 = this.cs.slice30 | this.cs.slice60;
        this.cs.slice116 = this.cs.slice60 ^ this.cs.slice116;
        this.cs.slice67 = this.cs.slice60 & ~this.cs.slice30;
        this.cs.slice98 = this.cs.slice60 & ~this.cs.slice122;
        this.cs.slice68 = this.cs.slice60 & ~this.cs.slice30;
        this.cs.slice1 = this.cs.slice30 | this.cs.slice60;
        this.cs.slice48 = this.cs.slice60 & ~this.cs.slice30;
        this.cs.slice91 = this.cs.slice39 & this.cs.slice91;
        this.cs.slice91 = this.cs.slice164 ^ this.cs.slice91;
        // slice118, which absorbed slice164 earlier, now takes the new slice91. It is gated by
        // slice47 and slice89 and joined with slice64 into slice10. The mask by slice10 at the
        // start saw its earlier value; the slice10 masks in the slice105 group see this new one.
        this.cs.slice118 = this.cs.slice91 ^ this.cs.slice118;
        this.cs.slice118 = this.cs.slice47 & this.cs.slice118;
        this.cs.slice91 = this.cs.slice55 | this.cs.slice91;
        this.cs.slice91 = this.cs.slice104 ^ this.cs.slice91;
        this.cs.slice118 = this.cs.slice91 ^ this.cs.slice118;
        this.cs.slice118 = this.cs.slice118 & ~this.cs.slice89;
        this.cs.slice118 = this.cs.slice64 ^ this.cs.slice118;
        this.cs.slice10 = this.cs.slice118 ^ this.cs.slice10;
        // slice77, held since the slice58 decision, is masked by slice58 again, this time as
        // slice77 & ~slice58. It is joined with slice70 into slice53, which anchors the next group
        // together with slice29, slice45, slice37, slice61 and slice7.
        this.cs.slice77 = this.cs.slice77 & ~this.cs.slice58;
        this.cs.slice77 = this.cs.slice70 ^ this.cs.slice77;
        this.cs.slice53 = this.cs.slice77 ^ this.cs.slice53;
        // slice77 is reused as (slice29 ^ slice53) & ~slice37. slice70 is reused as slice53 &
        // slice110 & ~slice37, where slice110 still holds slice45 & slice29.
        this.cs.slice77 = this.cs.slice29 ^ this.cs.slice53;
        this.cs.slice77 = this.cs.slice77 & ~this.cs.slice37;
        this.cs.slice70 = this.cs.slice53 & this.cs.slice110;
        this.cs.slice70 = this.cs.slice70 & ~this.cs.slice37;
        this.cs.slice118 = this.cs.slice53 & this.cs.slice145;
        this.cs.slice118 = this.cs.slice78 ^ this.cs.slice118;
        this.cs.slice118 = this.cs.slice118 & ~this.cs.slice37;
        this.cs.slice64 = this.cs.slice53 & this.cs.slice78;
        this.cs.slice64 = this.cs.slice78 ^ this.cs.slice64;
        this.cs.slice91 = this.cs.slice53 & ~this.cs.slice29;
        this.cs.slice91 = this.cs.slice91 & this.cs.slice37;
        // slice53 & ~slice45 is computed twice. One copy is XORed with slice113, which has held
        // slice45 & ~slice29 & ~slice37 since the slice29 split; the other is XORed with slice94.
        this.cs.slice104 = this.cs.slice53 & ~this.cs.slice45;
        this.cs.slice113 = this.cs.slice104 ^ this.cs.slice113;
        this.cs.slice113 = this.cs.slice61 & this.cs.slice113;
        this.cs.slice104 = this.cs.slice53 & ~this.cs.slice45;
        this.cs.slice104 = this.cs.slice94 ^ this.cs.slice104;
        this.cs.slice118 = this.cs.slice104 ^ this.cs.slice118;
        this.cs.slice113 = this.cs.slice118 ^ this.cs.slice113;
        // slice113 is forced to 1 where slice7 is set, then XORed with the slice104 chain (gated
        // by slice37 and slice61) into slice2. slice2 was read near the start; its new value
        // drives the products below with slice149, slice162, slice10, slice86 and slice160.
        this.cs.slice113 = this.cs.slice113 | this.cs.slice7;
        this.cs.slice118 = this.cs.slice95 ^ this.cs.slice53;
        this.cs.slice118 = this.cs.slice118 ^ this.cs.slice37;
        this.cs.slice104 = this.cs.slice53 & ~this.cs.slice29;
        this.cs.slice104 = this.cs.slice29 ^ this.cs.slice104;
        this.cs.slice164 = this.cs.slice104 & ~this.cs.slice37;
        this.cs.slice164 = this.cs.slice78 ^ this.cs.slice164;
        this.cs.slice104 = this.cs.slice37 | this.cs.slice104;
        this.cs.slice104 = this.cs.slice53 ^ this.cs.slice104;
        this.cs.slice104 = this.cs.slice61 & this.cs.slice104;
        this.cs.slice104 = this.cs.slice164 ^ this.cs.slice104;
        this.cs.slice113 = this.cs.slice104 ^ this.cs.slice113;
        this.cs.slice2 = this.cs.slice113 ^ this.cs.slice2;
        // slice125 is turned into slice2 ^ (slice2 & ~slice149), which reduces to slice2 &
        // slice149. Its lanes are cleared later where slice135 is set.
        this.cs.slice113 = this.cs.slice2 & ~this.cs.slice149;
        this.cs.slice104 = this.cs.slice2 & ~this.cs.slice149;
        this.cs.slice164 = this.cs.slice162 & this.cs.slice2;
        this.cs.slice164 = this.cs.slice10 | this.cs.slice164;
        this.cs.slice125 = this.cs.slice2 & ~this.cs.slice149;
        this.cs.slice125 = this.cs.slice2 ^ this.cs.slice125;
        this.cs.slice112 = this.cs.slice86 & ~this.cs.slice2;
        this.cs.slice101 = this.cs.slice2 & ~this.cs.slice160;
        this.cs.slice101 = this.cs.slice101 & ~this.cs.slice10;
        // slice103 = slice110 ^ (slice53 & ~slice29) finishes slice73 together with slice61.
        // slice103 is then reused as slice78 ^ (slice53 & slice110), where slice78 holds slice45 ^
        // slice29.
        this.cs.slice103 = this.cs.slice53 & ~this.cs.slice29;
        this.cs.slice103 = this.cs.slice110 ^ this.cs.slice103;
        this.cs.slice73 = this.cs.slice103 ^ this.cs.slice73;
        this.cs.slice73 = this.cs.slice61 & this.cs.slice73;
        this.cs.slice103 = this.cs.slice53 & this.cs.slice110;
        this.cs.slice103 = this.cs.slice78 ^ this.cs.slice103;
        // slice25 = slice53 & slice45 feeds slice91, which is finished through slice61, slice70
        // and slice7. After an OR with slice37 it also feeds slice73. The combined slice87 and
        // slice91 value is then XORed into slice4.
        this.cs.slice25 = this.cs.slice53 & this.cs.slice45;
        this.cs.slice91 = this.cs.slice25 ^ this.cs.slice91;
        this.cs.slice91 = this.cs.slice61 & this.cs.slice91;
        this.cs.slice91 = this.cs.slice70 ^ this.cs.slice91;
        this.cs.slice91 = this.cs.slice7 | this.cs.slice91;
        this.cs.slice25 = this.cs.slice37 | this.cs.slice25;
        this.cs.slice25 = this.cs.slice64 ^ this.cs.slice25;
        this.cs.slice73 = this.cs.slice25 ^ this.cs.slice73;
        // slice95, held since the slice29 split, is combined with slice53 and gives slice69 =
        // slice61 & ~(slice95 ^ slice69). slice145 absorbs slice53 in place, and slice95 is
        // rebuilt from slice110, slice143, slice37 and slice103 to feed slice87.
        this.cs.slice95 = this.cs.slice53 & this.cs.slice95;
        this.cs.slice95 = this.cs.slice29 ^ this.cs.slice95;
        this.cs.slice69 = this.cs.slice95 ^ this.cs.slice69;
        this.cs.slice69 = this.cs.slice61 & ~this.cs.slice69;
        this.cs.slice145 = this.cs.slice145 ^ this.cs.slice53;
        this.cs.slice95 = this.cs.slice53 & ~this.cs.slice110;
        this.cs.slice95 = this.cs.slice143 ^ this.cs.slice95;
        this.cs.slice95 = this.cs.slice37 & ~this.cs.slice95;
        this.cs.slice95 = this.cs.slice103 ^ this.cs.slice95;
        this.cs.slice87 = this.cs.slice95 ^ this.cs.slice87;
        this.cs.slice91 = this.cs.slice87 ^ this.cs.slice91;
        this.cs.slice4 = this.cs.slice91 ^ this.cs.slice4;
        // slice4 and slice26 are split into products the same way slice26 and slice34 were
        // earlier, here also masked by slice50. For example, slice25 = slice4 & ~(slice4 &
        // ~slice26) reduces to slice4 & slice26, the same value as slice87.
        this.cs.slice91 = this.cs.slice12 & this.cs.slice4;
        this.cs.slice87 = this.cs.slice4 & this.cs.slice26;
        this.cs.slice95 = this.cs.slice50 & this.cs.slice87;
        this.cs.slice111 = this.cs.slice87 ^ this.cs.slice111;
        this.cs.slice143 = this.cs.slice4 & ~this.cs.slice26;
        this.cs.slice25 = this.cs.slice4 & ~this.cs.slice143;
        this.cs.slice64 = this.cs.slice50 & ~this.cs.slice25;
        this.cs.slice70 = this.cs.slice50 & ~this.cs.slice143;
        // slice142, slice123 and slice158 all start as slice50 & slice143, because each is then
        // XORed with a different word: slice123 with slice26 right away, slice158 with slice25,
        // and slice142 later.
        this.cs.slice17 = this.cs.slice50 & this.cs.slice143;
        this.cs.slice142 = this.cs.slice50 & this.cs.slice143;
        this.cs.slice123 = this.cs.slice50 & this.cs.slice143;
        this.cs.slice123 = this.cs.slice26 ^ this.cs.slice123;
        this.cs.slice95 = this.cs.slice143 ^ this.cs.slice95;
        this.cs.slice158 = this.cs.slice50 & this.cs.slice143;
        // slice143 is overwritten with slice26 ^ (slice50 & ~slice143) only after every copy above
        // has read it. slice140 = slice26 ^ slice4 then builds slice70, slice120, slice87,
        // slice141 and slice128.
        this.cs.slice143 = this.cs.slice50 & ~this.cs.slice143;
        this.cs.slice143 = this.cs.slice26 ^ this.cs.slice143;
        this.cs.slice18 = this.cs.slice50 & ~this.cs.slice4;
        this.cs.slice18 = this.cs.slice4 ^ this.cs.slice18;
        this.cs.slice140 = this.cs.slice26 ^ this.cs.slice4;
        this.cs.slice70 = this.cs.slice140 ^ this.cs.slice70;
        this.cs.slice120 = this.cs.slice50 & ~this.cs.slice140;
        this.cs.slice120 = this.cs.slice87 ^ this.cs.slice120;
        this.cs.slice87 = this.cs.slice50 & this.cs.slice140;
        this.cs.slice87 = this.cs.slice25 ^ this.cs.slice87;
        // slice25 is reused twice. First it is slice26 | slice4, for slice158, slice64 and
        // slice79; then it is slice26 & ~slice4, for slice147 and slice142. slice137 = slice25 |
        // slice4 again equals slice26 | slice4.
        this.cs.slice25 = this.cs.slice26 | this.cs.slice4;
        this.cs.slice158 = this.cs.slice25 ^ this.cs.slice158;
        this.cs.slice64 = this.cs.slice25 ^ this.cs.slice64;
        this.cs.slice141 = this.cs.slice50 & ~this.cs.slice4;
        this.cs.slice141 = this.cs.slice140 ^ this.cs.slice141;
        this.cs.slice79 = this.cs.slice50 & ~this.cs.slice4;
        this.cs.slice79 = this.cs.slice25 ^ this.cs.slice79;
        this.cs.slice25 = this.cs.slice26 & ~this.cs.slice4;
        this.cs.slice147 = this.cs.slice50 & this.cs.slice25;
        this.cs.slice142 = this.cs.slice25 ^ this.cs.slice142;
        this.cs.slice137 = this.cs.slice25 | this.cs.slice4;
        this.cs.slice128 = this.cs.slice50 & this.cs.slice137;
        this.cs.slice128 = this.cs.slice140 ^ this.cs.slice128;
        this.cs.slice131 = this.cs.slice50 & this.cs.slice137;
        this.cs.slice131 = this.cs.slice26 ^ this.cs.slice131;
        // slice154 is built from slice53, slice94, slice78, slice37 and slice103 and completes
        // slice69. slice69 is masked by slice7, joined with slice73 and XORed into slice16.
        this.cs.slice154 = this.cs.slice53 & ~this.cs.slice94;
        this.cs.slice154 = this.cs.slice78 ^ this.cs.slice154;
        this.cs.slice154 = this.cs.slice37 | this.cs.slice154;
        this.cs.slice154 = this.cs.slice103 ^ this.cs.slice154;
        this.cs.slice69 = this.cs.slice154 ^ this.cs.slice69;
        this.cs.slice69 = this.cs.slice69 & ~this.cs.slice7;
        this.cs.slice69 = this.cs.slice73 ^ this.cs.slice69;
        this.cs.slice16 = this.cs.slice69 ^ this.cs.slice16;
        // slice16 and slice32 are split into four words: slice69 = slice32 ^ (slice16 & ~slice32),
        // which is slice16 | slice32; slice73 = slice16 & ~slice32; slice154 = slice32 ^ slice16;
        // and slice103 = slice16 & slice32. slice73 and slice154 are masked by slice0 once slice0
        // is updated.
        this.cs.slice69 = this.cs.slice16 & ~this.cs.slice32;
        this.cs.slice69 = this.cs.slice32 ^ this.cs.slice69;
        this.cs.slice73 = this.cs.slice16 & ~this.cs.slice32;
        this.cs.slice154 = this.cs.slice32 ^ this.cs.slice16;
        this.cs.slice103 = this.cs.slice16 & this.cs.slice32;
        // slice94 still holds slice29 & ~slice45 here. slice53 & ~slice94, joined with slice110
        // and slice77, is split by slice61 into slice94 and slice77. Their combination, masked by
        // slice7, is XORed into slice22.
        this.cs.slice94 = this.cs.slice53 & ~this.cs.slice94;
        this.cs.slice94 = this.cs.slice110 ^ this.cs.slice94;
        this.cs.slice77 = this.cs.slice94 ^ this.cs.slice77;
        this.cs.slice94 = this.cs.slice61 & ~this.cs.slice77;
        this.cs.slice94 = this.cs.slice118 ^ this.cs.slice94;
        this.cs.slice77 = this.cs.slice61 & this.cs.slice77;
        this.cs.slice118 = this.cs.slice45 ^ this.cs.slice53;
        this.cs.slice118 = this.cs.slice118 & ~this.cs.slice37;
        this.cs.slice118 = this.cs.slice145 ^ this.cs.slice118;
        this.cs.slice77 = this.cs.slice118 ^ this.cs.slice77;
        this.cs.slice77 = this.cs.slice77 & ~this.cs.slice7;
        this.cs.slice77 = this.cs.slice94 ^ this.cs.slice77;
        this.cs.slice22 = this.cs.slice77 ^ this.cs.slice22;
        // With slice22 and slice60 updated, their products are formed and each is combined with
        // slice30. slice77 = slice60 | slice22 and slice118 = slice22 & slice60 start this;
        // slice82 = slice22 ^ slice60 and slice22 & ~slice60 follow. slice48 absorbs the OR.
        this.cs.slice77 = this.cs.slice60 | this.cs.slice22;
        this.cs.slice48 = this.cs.slice77 ^ this.cs.slice48;
        // slice94 = (slice77 & ~slice60) | slice30 reduces to (slice22 & ~slice60) | slice30; for
        // example slice22=1, slice60=0 and slice30=0 give 1.
        this.cs.slice94 = this.cs.slice77 & ~this.cs.slice60;
        this.cs.slice94 = this.cs.slice30 | this.cs.slice94;
        this.cs.slice118 = this.cs.slice22 & this.cs.slice60;
        this.cs.slice145 = this.cs.slice30 | this.cs.slice118;
        this.cs.slice145 = this.cs.slice77 ^ this.cs.slice145;
        this.cs.slice110 = this.cs.slice30 | this.cs.slice118;
        this.cs.slice78 = this.cs.slice60 & ~this.cs.slice118;
        this.cs.slice132 = this.cs.slice78 ^ this.cs.slice30;
        this.cs.slice68 = this.cs.slice22 ^ this.cs.slice68;
        this.cs.slice82 = this.cs.slice22 ^ this.cs.slice60;
        this.cs.slice81 = this.cs.slice30 | this.cs.slice82;
        this.cs.slice81 = this.cs.slice118 ^ this.cs.slice81;
        this.cs.slice102 = this.cs.slice82 & ~this.cs.slice30;
        this.cs.slice102 = this.cs.slice77 ^ this.cs.slice102;
        this.cs.slice77 = this.cs.slice22 & ~this.cs.slice60;
        this.cs.slice110 = this.cs.slice77 ^ this.cs.slice110;
        // slice56, slice119 and slice77 all take slice77 & ~slice30, that is slice22 & ~slice60 &
        // ~slice30. slice56 then adds slice60 and slice77 adds slice82; slice77 must come last
        // because it overwrites the shared operand.
        this.cs.slice56 = this.cs.slice77 & ~this.cs.slice30;
        this.cs.slice56 = this.cs.slice60 ^ this.cs.slice56;
        this.cs.slice119 = this.cs.slice77 & ~this.cs.slice30;
        this.cs.slice77 = this.cs.slice77 & ~this.cs.slice30;
        this.cs.slice77 = this.cs.slice82 ^ this.cs.slice77;
        // slice146, as left by the slice12 group, joins slice88, which is forced to 1 where
        // slice28 is set and combined with slice80. slice58 then chooses how slice88 meets
        // slice129 in slice80, and slice80 is XORed into slice49.
        this.cs.slice88 = this.cs.slice146 ^ this.cs.slice88;
        this.cs.slice88 = this.cs.slice28 | this.cs.slice88;
        this.cs.slice88 = this.cs.slice80 ^ this.cs.slice88;
        this.cs.slice80 = this.cs.slice58 & ~this.cs.slice88;
        this.cs.slice80 = this.cs.slice129 ^ this.cs.slice80;
        this.cs.slice49 = this.cs.slice80 ^ this.cs.slice49;
        // slice49 now gates words prepared in the slice96 group. slice138, slice72, slice150,
        // slice74 and slice155 take it through OR; slice144, slice13 and slice151 take it through
        // AND-NOT. slice134 is applied afterwards to several of them, and the results update
        // slice14, slice0, slice36 and slice105.
        this.cs.slice138 = this.cs.slice49 | this.cs.slice138;
        this.cs.slice138 = this.cs.slice99 ^ this.cs.slice138;
        this.cs.slice138 = this.cs.slice134 | this.cs.slice138;
        this.cs.slice72 = this.cs.slice49 | this.cs.slice72;
        this.cs.slice72 = this.cs.slice127 ^ this.cs.slice72;
        this.cs.slice150 = this.cs.slice49 | this.cs.slice150;
        this.cs.slice150 = this.cs.slice66 ^ this.cs.slice150;
        this.cs.slice150 = this.cs.slice150 & ~this.cs.slice134;
        this.cs.slice144 = this.cs.slice144 & ~this.cs.slice49;
        this.cs.slice144 = this.cs.slice100 ^ this.cs.slice144;
        this.cs.slice74 = this.cs.slice49 | this.cs.slice74;
        this.cs.slice74 = this.cs.slice106 ^ this.cs.slice74;
        this.cs.slice74 = this.cs.slice134 | this.cs.slice74;
        this.cs.slice74 = this.cs.slice144 ^ this.cs.slice74;
        // slice14 is updated here, after serving as a mask in several slice30 chains. In the shown
        // code the new slice14 is read only by slice74 and slice144, right after.
        this.cs.slice14 = this.cs.slice74 ^ this.cs.slice14;
        this.cs.slice74 = this.cs.slice14 | this.cs.slice30;
        this.cs.slice144 = this.cs.slice1 & ~this.cs.slice14;
        this.cs.slice155 = this.cs.slice49 | this.cs.slice155;
        this.cs.slice155 = this.cs.slice163 ^ this.cs.slice155;
        this.cs.slice138 = this.cs.slice155 ^ this.cs.slice138;
        // slice0 is updated after all the early steps that paired it with slice30. Its new value
        // is combined with slice54 (updated in the slice61 group), slice32 and slice8 in the steps
        // that follow.
        this.cs.slice0 = this.cs.slice138 ^ this.cs.slice0;
        this.cs.slice138 = this.cs.slice32 & ~this.cs.slice0;
        this.cs.slice138 = this.cs.slice8 & ~this.cs.slice138;
        // slice155, slice163, slice66, slice127 and slice99 all begin as slice54 & ~slice0, and
        // slice106 and slice100 as slice54 & slice0. Of these, only slice127 and slice100 are
        // further masked by slice30 here.
        this.cs.slice155 = this.cs.slice54 & ~this.cs.slice0;
        this.cs.slice163 = this.cs.slice54 & ~this.cs.slice0;
        this.cs.slice106 = this.cs.slice54 & this.cs.slice0;
        this.cs.slice100 = this.cs.slice54 & this.cs.slice0;
        this.cs.slice100 = this.cs.slice30 & ~this.cs.slice100;
        this.cs.slice66 = this.cs.slice54 & ~this.cs.slice0;
        this.cs.slice73 = this.cs.slice0 & this.cs.slice73;
        this.cs.slice154 = this.cs.slice154 & ~this.cs.slice0;
        this.cs.slice127 = this.cs.slice54 & ~this.cs.slice0;
        this.cs.slice127 = this.cs.slice127 & this.cs.slice30;
        this.cs.slice99 = this.cs.slice54 & ~this.cs.slice0;
        this.cs.slice13 = this.cs.slice13 & ~this.cs.slice49;
        this.cs.slice13 = this.cs.slice153 ^ this.cs.slice13;
        this.cs.slice13 = this.cs.slice134 | this.cs.slice13;
        this.cs.slice13 = this.cs.slice72 ^ this.cs.slice13;
        this.cs.slice36 = this.cs.slice13 ^ this.cs.slice36;
        this.cs.slice151 = this.cs.slice151 & ~this.cs.slice49;
        this.cs.slice151 = this.cs.slice126 ^ this.cs.slice151;
        this.cs.slice150 = this.cs.slice151 ^ this.cs.slice150;
        // slice105 is updated here; it was read at the very start of the method. Its new value
        // splits the slice26/slice34 products (in slice160, slice114, slice92, slice162 and
        // slice86, plus slice34 and slice26 themselves) under masks by slice2 and slice10.
        this.cs.slice105 = this.cs.slice150 ^ this.cs.slice105;
        this.cs.slice150 = this.cs.slice105 & this.cs.slice160;
        this.cs.slice150 = this.cs.slice150 & ~this.cs.slice2;
        this.cs.slice151 = this.cs.slice160 ^ this.cs.slice105;
        this.cs.slice151 = this.cs.slice2 | this.cs.slice151;
        // slice33, still holding slice34 & slice26, is read into slice126 before being replaced
        // with slice126 & ~slice2.
        this.cs.slice126 = this.cs.slice105 & this.cs.slice34;
        this.cs.slice126 = this.cs.slice33 ^ this.cs.slice126;
        this.cs.slice33 = this.cs.slice126 & ~this.cs.slice2;
        this.cs.slice13 = this.cs.slice105 & this.cs.slice114;
        this.cs.slice13 = this.cs.slice2 | this.cs.slice13;
        this.cs.slice72 = this.cs.slice105 & ~this.cs.slice92;
        this.cs.slice72 = this.cs.slice86 ^ this.cs.slice72;
        this.cs.slice112 = this.cs.slice72 ^ this.cs.slice112;
        this.cs.slice112 = this.cs.slice112 & ~this.cs.slice10;
        this.cs.slice112 = this.cs.slice150 ^ this.cs.slice112;
        this.cs.slice150 = this.cs.slice105 & ~this.cs.slice34;
        this.cs.slice150 = this.cs.slice86 ^ this.cs.slice150;
        this.cs.slice13 = this.cs.slice150 ^ this.cs.slice13;
        // slice150 = slice34 ^ (slice105 & slice34) reduces to slice34 & ~slice105, and slice2
        // then forces lanes to 1. For example, slice34=1, slice105=0 and slice2=0 give 1.
        this.cs.slice150 = this.cs.slice105 & this.cs.slice34;
        this.cs.slice150 = this.cs.slice34 ^ this.cs.slice150;
        this.cs.slice150 = this.cs.slice2 | this.cs.slice150;
        this.cs.slice162 = this.cs.slice105 & this.cs.slice162;
        this.cs.slice151 = this.cs.slice162 ^ this.cs.slice151;
        this.cs.slice151 = this.cs.slice151 | this.cs.slice10;
        this.cs.slice162 = this.cs.slice105 & this.cs.slice34;
        this.cs.slice162 = this.cs.slice160 ^ this.cs.slice162;
        this.cs.slice162 = this.cs.slice162 & ~this.cs.slice2;
        this.cs.slice162 = this.cs.slice126 ^ this.cs.slice162;
        this.cs.slice162 = this.cs.slice162 & ~this.cs.slice10;
        this.cs.slice162 = this.cs.slice13 ^ this.cs.slice162;
        // slice13 is restarted as slice10 & (slice2 | slice105) only after slice162 has read its
        // previous value. slice126 and slice92 are also rebuilt from slice105 before their next
        // use.
        this.cs.slice13 = this.cs.slice2 | this.cs.slice105;
        this.cs.slice13 = this.cs.slice10 & this.cs.slice13;
        this.cs.slice126 = this.cs.slice105 & ~this.cs.slice86;
        this.cs.slice126 = this.cs.slice34 ^ this.cs.slice126;
        this.cs.slice153 = this.cs.slice2 | this.cs.slice126;
        this.cs.slice80 = this.cs.slice105 & ~this.cs.slice34;
        this.cs.slice80 = this.cs.slice2 | this.cs.slice80;
        this.cs.slice80 = this.cs.slice126 ^ this.cs.slice80;
        this.cs.slice92 = this.cs.slice105 & ~this.cs.slice92;
        this.cs.slice92 = this.cs.slice160 ^ this.cs.slice92;
        this.cs.slice126 = this.cs.slice105 & this.cs.slice160;
        this.cs.slice126 = this.cs.slice26 ^ this.cs.slice126;
        this.cs.slice126 = this.cs.slice2 | this.cs.slice126;
        this.cs.slice126 = this.cs.slice72 ^ this.cs.slice126;
        // slice101, prepared from slice2, slice160 and slice10 earlier, takes slice126 here and
        // then waits for slice135 and slice164 before reaching slice45. slice13, slice150 and
        // slice33 are likewise partly built now and finished only once slice135 is known.
        this.cs.slice101 = this.cs.slice126 ^ this.cs.slice101;
        this.cs.slice126 = this.cs.slice105 & ~this.cs.slice26;
        this.cs.slice126 = this.cs.slice86 ^ this.cs.slice126;
        this.cs.slice150 = this.cs.slice126 ^ this.cs.slice150;
        this.cs.slice13 = this.cs.slice150 ^ this.cs.slice13;
        this.cs.slice150 = this.cs.slice10 | this.cs.slice150;
        this.cs.slice150 = this.cs.slice80 ^ this.cs.slice150;
        this.cs.slice33 = this.cs.slice126 ^ this.cs.slice33;
        this.cs.slice33 = this.cs.slice33 | this.cs.slice10;
        this.cs.slice33 = this.cs.slice92 ^ this.cs.slice33;
        this.cs.slice92 = this.cs.slice105 & ~this.cs.slice160;
        this.cs.slice92 = this.cs.slice34 ^ this.cs.slice92;
        this.cs.slice92 = this.cs.slice92 & ~this.cs.slice2;
        this.cs.slice151 = this.cs.slice92 ^ this.cs.slice151;
        // slice114 (slice26 | slice34) is masked by slice105 and XORed with slice160. The result
        // goes into slice153 and then slice164, which is the operand slice101 will need.
        this.cs.slice114 = this.cs.slice105 & this.cs.slice114;
        this.cs.slice114 = this.cs.slice160 ^ this.cs.slice114;
        this.cs.slice153 = this.cs.slice114 ^ this.cs.slice153;
        this.cs.slice164 = this.cs.slice153 ^ this.cs.slice164;
        // slice58 is taken as slice88 & ~slice58, the mirror of the slice58 & ~slice88 used for
        // slice80. It is joined with slice129 into slice35, which drives the final group together
        // with slice19, slice27, slice57, slice3 and slice43.
        this.cs.slice58 = this.cs.slice88 & ~this.cs.slice58;
        this.cs.slice58 = this.cs.slice129 ^ this.cs.slice58;
        this.cs.slice35 = this.cs.slice58 ^ this.cs.slice35;
        // slice161 collects slice35 | slice161, slice133 and slice43, and then slice157 (masked by
        // slice35 and joined with slice152). The total is XORed into slice6. slice6 gated many
        // slice30 chains above, and all of them ran before this update.
        this.cs.slice161 = this.cs.slice35 | this.cs.slice161;
        this.cs.slice161 = this.cs.slice133 ^ this.cs.slice161;
        this.cs.slice161 = this.cs.slice161 & this.cs.slice43;
        this.cs.slice65 = this.cs.slice65 & ~this.cs.slice35;
        this.cs.slice65 = this.cs.slice108 ^ this.cs.slice65;
        this.cs.slice75 = this.cs.slice35 | this.cs.slice75;
        this.cs.slice75 = this.cs.slice97 ^ this.cs.slice75;
        // slice97 = slice19 & ~slice35, so slice108 = slice19 & ~slice97 reduces to slice19 &
        // slice35. Lane example: slice19=1 and slice35=1 give slice97 = 0 and slice108 = 1. From
        // this slice108, slice133 becomes slice3 | slice108, and both slice58 and slice108 become
        // slice27 | slice108.
        this.cs.slice97 = this.cs.slice19 & ~this.cs.slice35;
        this.cs.slice108 = this.cs.slice19 & ~this.cs.slice97;
        this.cs.slice133 = this.cs.slice3 | this.cs.slice108;
        this.cs.slice58 = this.cs.slice27 | this.cs.slice108;
        this.cs.slice108 = this.cs.slice27 | this.cs.slice108;
        this.cs.slice108 = this.cs.slice57 & this.cs.slice108;
        this.cs.slice129 = this.cs.slice97 & ~this.cs.slice27;
        this.cs.slice129 = this.cs.slice97 ^ this.cs.slice129;
        this.cs.slice129 = this.cs.slice57 & this.cs.slice129;
        this.cs.slice157 = this.cs.slice157 & ~this.cs.slice35;
        this.cs.slice157 = this.cs.slice152 ^ this.cs.slice157;
        this.cs.slice161 = this.cs.slice157 ^ this.cs.slice161;
        this.cs.slice6 = this.cs.slice161 ^ this.cs.slice6;
        // With slice6 updated, slice161 is reused as (slice6 | slice122) ^ slice122, which is
        // slice6 & ~slice122, and is then masked by slice60 into both slice157 and itself. slice88
        // is reused as slice6 | slice122 for slice153.
        this.cs.slice161 = this.cs.slice6 | this.cs.slice122;
        this.cs.slice161 = this.cs.slice122 ^ this.cs.slice161;
        this.cs.slice157 = this.cs.slice161 & this.cs.slice60;
        this.cs.slice161 = this.cs.slice161 & this.cs.slice60;
        this.cs.slice152 = this.cs.slice60 & ~this.cs.slice6;
        this.cs.slice152 = this.cs.slice52 & ~this.cs.slice152;
        this.cs.slice88 = this.cs.slice6 | this.cs.slice122;
        this.cs.slice153 = this.cs.slice88 & ~this.cs.slice60;
        this.cs.slice88 = this.cs.slice60 | this.cs.slice88;
        // Lane by lane, slice160 follows slice57: where slice57 is 0 it takes slice19, and where
        // slice57 is 1 it takes ~(slice35 & ~slice27). Example: slice57=1, slice35=1, slice27=0
        // gives 0. The result is then forced to 1 by slice3, joined with slice129, and cleared
        // where slice11 is set.
        this.cs.slice114 = this.cs.slice35 ^ this.cs.slice27;
        this.cs.slice114 = this.cs.slice57 & this.cs.slice114;
        this.cs.slice160 = this.cs.slice35 & ~this.cs.slice27;
        this.cs.slice160 = this.cs.slice19 ^ this.cs.slice160;
        this.cs.slice160 = this.cs.slice57 & ~this.cs.slice160;
        this.cs.slice160 = this.cs.slice19 ^ this.cs.slice160;
        this.cs.slice160 = this.cs.slice3 | this.cs.slice160;
        this.cs.slice160 = this.cs.slice129 ^ this.cs.slice160;
        this.cs.slice160 = this.cs.slice160 & ~this.cs.slice11;
        // slice130, last built from slice121, slice157 and slice136, is forced to 1 where slice35
        // is set. It is joined with slice59, masked by slice43 and joined with slice65 into
        // slice135. slice135 then clears lanes of slice151, slice101 and slice125, and sets lanes
        // of slice112 and slice33.
        this.cs.slice130 = this.cs.slice35 | this.cs.slice130;
        this.cs.slice130 = this.cs.slice59 ^ this.cs.slice130;
        this.cs.slice130 = this.cs.slice43 & ~this.cs.slice130;
        this.cs.slice130 = this.cs.slice65 ^ this.cs.slice130;
        this.cs.slice135 = this.cs.slice130 ^ this.cs.slice135;
        // The slice135 masks finish four words in turn: slice151 with slice13 goes into slice39,
        // slice101 with slice164 into slice45, and slice112 with slice162 into slice134. slice33
        // is combined with slice150 and slice43. slice101 is reused only after slice45 has read
        // it.
        this.cs.slice151 = this.cs.slice151 & ~this.cs.slice135;
        this.cs.slice151 = this.cs.slice13 ^ this.cs.slice151;
        this.cs.slice39 = this.cs.slice151 ^ this.cs.slice39;
        this.cs.slice101 = this.cs.slice101 & ~this.cs.slice135;
        this.cs.slice101 = this.cs.slice164 ^ this.cs.slice101;
        this.cs.slice45 = this.cs.slice101 ^ this.cs.slice45;
        this.cs.slice101 = this.cs.slice2 & ~this.cs.slice135;
        this.cs.slice112 = this.cs.slice135 | this.cs.slice112;
        this.cs.slice112 = this.cs.slice162 ^ this.cs.slice112;
        this.cs.slice134 = this.cs.slice112 ^ this.cs.slice134;
        this.cs.slice33 = this.cs.slice135 | this.cs.slice33;
        this.cs.slice33 = this.cs.slice150 ^ this.cs.slice33;
        this.cs.slice33 = this.cs.slice33 ^ this.cs.slice43;
        this.cs.slice125 = this.cs.slice125 & ~this.cs.slice135;
        // slice76 earlier lost the lanes where slice121 was set and then absorbed slice157. Here
        // it is forced to 1 where slice35 is set, joined with slice107 and masked by slice43.
        this.cs.slice76 = this.cs.slice35 | this.cs.slice76;
        this.cs.slice76 = this.cs.slice107 ^ this.cs.slice76;
        this.cs.slice76 = this.cs.slice76 & this.cs.slice43;
        // slice107 is reused as slice35 ^ slice19 and XORed into slice159. slice150 is reused as
        // slice159 ^ slice57 before slice159 is ORed with slice57 in place.
        this.cs.slice107 = this.cs.slice35 ^ this.cs.slice19;
        this.cs.slice159 = this.cs.slice107 ^ this.cs.slice159;
        this.cs.slice150 = this.cs.slice159 ^ this.cs.slice57;
        this.cs.slice159 = this.cs.slice57 | this.cs.slice159;
        // slice112 = slice35 & ~slice19 seeds the last steps: slice162, slice93, slice164,
        // slice151 and slice58 all read it. The updated slice93 is joined with slice108, which
        // holds slice57 & (slice27 | (slice19 & slice35)), before slice3 masks the result.
        this.cs.slice112 = this.cs.slice35 & ~this.cs.slice19;
        this.cs.slice162 = this.cs.slice112 ^ this.cs.slice27;
        this.cs.slice162 = this.cs.slice162 ^ this.cs.slice57;
        this.cs.slice93 = this.cs.slice112 ^ this.cs.slice93;
        this.cs.slice108 = this.cs.slice93 ^ this.cs.slice108;
        this.cs.slice108 = this.cs.slice108 & ~this.cs.slice3;
        this.cs.slice164 = this.cs.slice112 & ~this.cs.slice27;
        this.cs.slice151 = this.cs.slice112 & ~this.cs.slice27;
        this.cs.slice151 = this.cs.slice97 ^ this.cs.slice151;
        this.cs.slice58 = this.cs.slice112 ^ this.cs.slice58;
        // slice13 is rebuilt three times from slice57, slice35, slice27 and slice97, where slice97
        // is still slice19 & ~slice35. The first version completes slice108 and the second
        // completes slice114; each is consumed before the next overwrite.
        this.cs.slice13 = this.cs.slice57 & ~this.cs.slice58;
        this.cs.slice13 = this.cs.slice151 ^ this.cs.slice13;
        this.cs.slice108 = this.cs.slice13 ^ this.cs.slice108;
        this.cs.slice58 = this.cs.slice57 & this.cs.slice58;
        this.cs.slice13 = this.cs.slice35 & ~this.cs.slice27;
        this.cs.slice13 = this.cs.slice97 ^ this.cs.slice13;
        this.cs.slice114 = this.cs.slice13 ^ this.cs.slice114;
        this.cs.slice114 = this.cs.slice114 & ~this.cs.slice3;
        this.cs.slice13 = this.cs.slice35 & ~this.cs.slice27;
        this.cs.slice13 = this.cs.slice57 & ~this.cs.slice13;
        // The method ends by setting slice151 to slice97 ^ (slice27 | slice35) and slice130 to
        // that value ORed with slice57. Nothing is returned, so callers see the whole effect only
        // through the CipherState fields.
        this.cs.slice151 = this.cs.slice27 | this.cs.slice35;
        this.cs.slice151 = this.cs.slice97 ^ this.cs.slice151;
        this.cs.slice130 = this.cs.slice151 | this.cs.slice57;
    }
}
