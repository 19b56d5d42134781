/*
 * Runs one fixed boolean circuit over the word fields of a shared CipherState and writes the
 * results back into those same fields. processBlock is one straight run of AND, OR, XOR and
 * complement steps with no branches or loops. Every operator works bit by bit, so each bit
 * position of the words is its own copy of the circuit, and one call evaluates it on all bit lanes
 * at once. Many fields act as both input and scratch: they are read, then reassigned, sometimes
 * several times. Each statement therefore depends on every statement before it, and the order
 * cannot be changed.
 */
package app.analytics;

/**
 * Bitsliced boolean circuit that updates the shared cipher state words in place.
 * The byte array arguments are not read.
 */
final class BitsliceSbox implements BlockTransform
{
  /**
   * This is the caller's object itself, stored without copying, so every write in processBlock lands in
   * it and is visible to anyone else holding the same CipherState.
   */
  private CipherState state;

  /**
   * No null check is made here; a null state shows up as a NullPointerException on the first
   * statement of processBlock.
   */
  BitsliceSbox(CipherState cipherState)
  {
    // This is the only field assigned. processBlock reads and writes nothing else, so the
    // transform's whole effect depends on which CipherState is passed here.
    this.state = cipherState;
  }

  /**
   * The result goes only into the CipherState words. Neither array parameter is dereferenced, so
   * null arrays pass without error.
   */
  @Override
  public final void processBlock(byte[] src, byte[] dst)
  {
    // Everywhere below, x ^ 0xFFFFFFFF flips every bit of x: the literal is the int -1, and it
    // stays all ones if widened. So a & (b ^ 0xFFFFFFFF) means a AND NOT b, written ~b in these
    // comments. These three steps give s91 = s28 ^ ((s95 ^ s91) & ~s121) from the incoming words.
    // Per bit, with s95=1, s91=0, s121=0 and s28=1, this is (1 & 1) ^ 1 = 0. The incoming s91 is
    // gone after this point.
    this.state.s91 = this.state.s95 ^ this.state.s91;
    this.state.s91 = (this.state.s91 & (this.state.s121 ^ 0xFFFFFFFF));
    this.state.s91 = (this.state.s28 ^ this.state.s91);
    // s66 = s177 ^ (s123 & ~(s91 ^ s66)), using the s91 just formed. s177 and s123 must be read
    // here, before the next few lines replace them with masks built from s38. Moving those lines
    // up would change this result.
    this.state.s66 = (this.state.s91 ^ this.state.s66);
    this.state.s66 = (this.state.s123 & (this.state.s66 ^ 0xFFFFFFFF));
    this.state.s66 = (this.state.s177 ^ this.state.s66);
    // s46 takes in the intermediate s66 and becomes the pivot for the next stretch. Most masks
    // until s129 is updated are built from s46, s164 and s38. s66 is then reused as scratch, so
    // its earlier value lives on only inside s46.
    this.state.s46 = (this.state.s66 ^ this.state.s46);
    this.state.s66 = (this.state.s46 & (this.state.s164 ^ 0xFFFFFFFF));
    // These are masks of s38 against s66 and s46. Because s66 = s46 & ~s164 at this point, s177
    // equals s38 & s46 & ~s164. Per lane, s38=1, s46=1, s164=0 gives s177=1, s123=0, s91=1.
    this.state.s177 = (this.state.s38 & this.state.s66);
    this.state.s123 = (this.state.s38 & (this.state.s46 ^ 0xFFFFFFFF));
    this.state.s91 = (this.state.s38 & this.state.s46);
    // s28 = s46 & s164. Then s95 = s164 & ~(s46 & s164), which is the same as s164 & ~s46: with
    // s46=1, s164=1 it gives 0, and with s46=0, s164=1 it gives 1. s28 keeps this value until the
    // s9 group, so the later rebuild of s46 still reads s46 & s164 from here.
    this.state.s28 = (this.state.s46 & this.state.s164);
    this.state.s95 = (this.state.s164 & (this.state.s28 ^ 0xFFFFFFFF));
    // s131 and s91 both take in s28, so s91 = (s46 & s164) ^ (s38 & s46). s33 keeps its overlap
    // with s76 until it is XORed with a rebuilt s46 much further down. s91 is then widened by OR
    // with s76.
    this.state.s131 = (this.state.s28 ^ this.state.s131);
    this.state.s91 = (this.state.s28 ^ this.state.s91);
    this.state.s33 = (this.state.s76 & this.state.s91);
    this.state.s91 = (this.state.s91 | this.state.s76 );
    // s185 = (s46 ^ (s38 & s28)) | s76. The OR forces every lane where s76 is 1 to 1, so only
    // lanes with s76=0 carry the XOR result.
    this.state.s185 = (this.state.s38 & this.state.s28);
    this.state.s185 = (this.state.s46 ^ this.state.s185);
    this.state.s185 = (this.state.s185 | this.state.s76);
    // s173 is toggled by s28 and feeds three results before it is replaced: s74 = s131 ^ (s76 &
    // s173), s85 = s131 ^ (s173 | s76), and s58 = (s173 ^ (s76 & (s46 ^ s58))) & ~s30. For a lane
    // with s76=0, s74 is just s131 and s85 is s131 ^ s173, so the two differ exactly where s173 is
    // 1.
    this.state.s173 = (this.state.s28 ^ this.state.s173);
    this.state.s74 = (this.state.s76 & this.state.s173);
    this.state.s74 = (this.state.s131 ^ this.state.s74);
    this.state.s85 = (this.state.s173 | this.state.s76);
    this.state.s85 = (this.state.s131 ^ this.state.s85);
    this.state.s58 = (this.state.s46 ^ this.state.s58);
    this.state.s58 = (this.state.s76 & this.state.s58);
    this.state.s58 = (this.state.s173 ^ this.state.s58);
    this.state.s58 = (this.state.s58 &  (this.state.s30 ^ 0xFFFFFFFF));
    // From here s173 is a scratch mask, starting as s46 | s164. s131 is rebuilt as s76 & (s164 ^
    // (s38 & ~(s46 | s164))) without reading itself. Its previous value survives only in s74 and
    // s85.
    this.state.s173 = (this.state.s46 | this.state.s164);
    this.state.s131 = (this.state.s38 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s131 = (this.state.s164 ^ this.state.s131);
    this.state.s131 = (this.state.s76 & this.state.s131);
    // s187 = s95 ^ (s38 & (s46 | s164)) and s94 = s119 ^ (s76 | s187). s119 is read here before
    // the s173 narrowing step overwrites it.
    this.state.s187 = (this.state.s38 & this.state.s173);
    this.state.s187 = (this.state.s95 ^ this.state.s187);
    this.state.s94 = (this.state.s76 | this.state.s187);
    this.state.s94 = (this.state.s119 ^ this.state.s94);
    // s131 becomes (s187 ^ s131) & ~s30, which clears every lane where s30 is 1.
    this.state.s131 = (this.state.s187 ^ this.state.s131);
    this.state.s131 = (this.state.s131 & (this.state.s30 ^ 0xFFFFFFFF));
    // s187 must take s38 & s173 before s173 is narrowed to (s46 | s164) & ~s164, which is s46 &
    // ~s164. Swapping these two lines would change s187. The result is s187 = s76 | ((s46 & ~s164)
    // ^ (s38 & (s46 | s164))).
    this.state.s187 = (this.state.s38 & this.state.s173);
    this.state.s173 = (this.state.s173 & (this.state.s164 ^ 0xFFFFFFFF));
    this.state.s187 = (this.state.s173 ^ this.state.s187);
    this.state.s187 = (this.state.s76 | this.state.s187);
    // s119 = (s66 ^ (s38 & ~s173)) & ~s76. Both s66 and s173 equal s46 & ~s164 here. For a lane
    // with s46=1, s164=0 and s38=0, the value is 1 when s76 is 0.
    this.state.s119 = (this.state.s38 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s119 = (this.state.s66 ^ this.state.s119);
    this.state.s119 = (this.state.s119 & (this.state.s76 ^ 0xFFFFFFFF));
    // s99 = s164 & ~s46 is kept until the rebuild of s46 further down reads it again. s6 is
    // toggled by it and feeds s73 and s94.
    this.state.s99 = (this.state.s164 & (this.state.s46 ^ 0xFFFFFFFF));
    this.state.s6 = (this.state.s99 ^ this.state.s6);
    // s73 = s94 ^ (s30 | (s123 ^ (s6 & ~s76))), using the s94 built from s119 above. s73 is held
    // until the s91 update further down reads it.
    this.state.s73 = (this.state.s6 & (this.state.s76 ^ 0xFFFFFFFF));
    this.state.s73 = (this.state.s123 ^ this.state.s73);
    this.state.s73 = (this.state.s30 | this.state.s73);
    this.state.s73 = (this.state.s94 ^ this.state.s73);
    // s94 is reused as s30 | (s46 ^ (s6 & ~s76)). Any lane with s30=1 yields 1 regardless of s6
    // and s76.
    this.state.s94 = (this.state.s6 & (this.state.s76 ^ 0xFFFFFFFF));
    this.state.s94 = (this.state.s46 ^ this.state.s94);
    this.state.s94 = (this.state.s30 | this.state.s94);
    // s123 = (s46 & ~s164) ^ (s38 & s99). Then s119 = s30 | (s123 ^ s119), which folds in the
    // masked s119 from above.
    this.state.s123 = (this.state.s38 & this.state.s99);
    this.state.s123 = (this.state.s173 ^ this.state.s123);
    this.state.s119 = (this.state.s123 ^ this.state.s119);
    this.state.s119 = (this.state.s30 | this.state.s119);
    // s173 now holds s46 ^ s164 and keeps that value well past the s121 update. Later masks for
    // s185, s187, s74 and s165, and the final s173 rebuild, all read it as s38 & s173 or s38 &
    // ~s173. s177, s185 and s58 then form a chain, each taking in the previous one.
    this.state.s173 = (this.state.s46 ^ this.state.s164);
    this.state.s177 = (this.state.s173 ^ this.state.s177);
    this.state.s185 = (this.state.s177 ^ this.state.s185);
    this.state.s58 = (this.state.s185 ^ this.state.s58);
    // s185 = s95 ^ (s38 & ~(s46 ^ s164)). s187 and then s119 are XORed with it, so s119 here
    // combines three separately built terms.
    this.state.s185 = (this.state.s38 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s185 = (this.state.s95 ^ this.state.s185);
    this.state.s187 = (this.state.s185 ^ this.state.s187);
    this.state.s119 = (this.state.s187 ^ this.state.s119);
    // This is one nested expression over seven steps: s187 = s54 & ~(s74 ^ (~s30 & (s6 ^ (s76 &
    // (s66 ^ (s38 & ~s173)))))). Lanes with s54=0 end at 0 whatever the inner value is.
    this.state.s187 = (this.state.s38 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s187 = (this.state.s66 ^ this.state.s187);
    this.state.s187 = (this.state.s76 & this.state.s187);
    this.state.s187 = (this.state.s6 ^ this.state.s187);
    this.state.s187 = (this.state.s187 & (this.state.s30 ^ 0xFFFFFFFF));
    this.state.s187 = (this.state.s74 ^ this.state.s187);
    this.state.s187 = (this.state.s54 & (this.state.s187 ^ 0xFFFFFFFF));
    // s74 is built like s187 but uses s38 & s173 and finishes with an XOR of s119 after masking
    // with s54: s74 = s119 ^ (s54 & (s85 ^ (~s30 & (s28 ^ (~s76 & (s66 ^ (s38 & s173))))))). Where
    // s54=0, the result is just s119.
    this.state.s74 = (this.state.s38 & this.state.s173);
    this.state.s74 = (this.state.s66 ^ this.state.s74);
    this.state.s74 = (this.state.s74 & (this.state.s76 ^ 0xFFFFFFFF));
    this.state.s74 = (this.state.s28 ^ this.state.s74);
    this.state.s74 = (this.state.s74 & (this.state.s30 ^ 0xFFFFFFFF));
    this.state.s74 = (this.state.s85 ^ this.state.s74);
    this.state.s74 = (this.state.s74 & this.state.s54);
    this.state.s74 = (this.state.s119 ^ this.state.s74);
    // s129 is updated in place by XOR with s74. Its new value is then read by masks for s143, s52,
    // s49, s60, s128, s150, s65 and s146, so this update must come first.
    this.state.s129 = (this.state.s74 ^ this.state.s129);
    // s143 = s52 ^ (s143 & s129), then s52 = s90 ^ (s129 & s126). s52 has to be read for s143
    // before it is reassigned. Its new value is read again when s146 is formed.
    this.state.s143 = (this.state.s143 & this.state.s129);
    this.state.s143 = (this.state.s52 ^ this.state.s143);
    this.state.s52 = (this.state.s129 & this.state.s126);
    this.state.s52 = (this.state.s90 ^ this.state.s52);
    // s49 = s161 & (s8 ^ (s129 & s49)) and s60 = s126 ^ (s129 | s60), using the incoming s126.
    // Both combine with s38 into the new s49, which keeps this value far down the method and
    // serves as a mask in many places.
    this.state.s49 = (this.state.s129 & this.state.s49);
    this.state.s49 = (this.state.s8 ^ this.state.s49);
    this.state.s49 = (this.state.s161 & this.state.s49);
    this.state.s60 = (this.state.s129 | this.state.s60);
    this.state.s60 = (this.state.s126 ^ this.state.s60);
    this.state.s49 = (this.state.s60 ^ this.state.s49);
    this.state.s49 = (this.state.s49 ^ this.state.s38);
    // These are masks of s49 against s64. s126 = s64 & ~(s49 & s64) reduces to s64 & ~s49, the
    // same as s85. Per lane, s49=1 and s64=0 gives s60=0, s126=0, s8=1, s74=1, s119=1, s85=0. s90
    // = s14 & s49 is 1 only where s14 is also 1.
    this.state.s60 = (this.state.s49 & this.state.s64);
    this.state.s126 = (this.state.s64 & (this.state.s60 ^ 0xFFFFFFFF));
    this.state.s8 = (this.state.s49 & (this.state.s64 ^ 0xFFFFFFFF));
    this.state.s90 = (this.state.s14 & this.state.s49);
    this.state.s74 = (this.state.s49 ^ this.state.s64);
    this.state.s119 = (this.state.s64 | this.state.s49);
    this.state.s85 = (this.state.s64 & (this.state.s49 ^ 0xFFFFFFFF));
    // s128 = s143 ^ (s161 & ~(s3 ^ (s129 & ~s128))), using the s143 built from s129 above. s24
    // then takes it in.
    this.state.s128 = (this.state.s129 & (this.state.s128 ^ 0xFFFFFFFF));
    this.state.s128 = (this.state.s3 ^ this.state.s128);
    this.state.s128 = (this.state.s161 & (this.state.s128 ^ 0xFFFFFFFF));
    this.state.s128 = (this.state.s143 ^ this.state.s128);
    this.state.s24 = (this.state.s128 ^ this.state.s24);
    // (s24 | s86) ^ s86 clears every bit of s24 that s86 also has, so the first two steps give s24
    // & ~s86. With s24=1100 and s86=1010, that is 1110 ^ 1010 = 0100. The mask with ~s44 follows.
    this.state.s128 = (this.state.s24 | this.state.s86);
    this.state.s128 = (this.state.s86 ^ this.state.s128);
    this.state.s128 = (this.state.s128 & (this.state.s44 ^ 0xFFFFFFFF));
    // These are more masks of the new s24 with s86 and s44. s143 becomes the complement of s24,
    // discarding its earlier value. s66 is reused as s86 ^ s24, which s80 reads much later.
    this.state.s143 = (this.state.s24 ^ 0xFFFFFFFF);
    this.state.s3 = (this.state.s86 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s3 = (this.state.s44 | this.state.s3);
    this.state.s66 = (this.state.s86 ^ this.state.s24);
    this.state.s6 = (this.state.s66 & this.state.s44);
    this.state.s185 = (this.state.s24 | this.state.s86);
    // s150 = s65' ^ (s161 & ~(s168 ^ (s150 & s129))), where s65' = s17 ^ (s129 & ~s65). s93 takes
    // it in, and then s150 and s65 are both set to s93 & ~s122.
    this.state.s150 = (this.state.s150 & this.state.s129);
    this.state.s150 = (this.state.s168 ^ this.state.s150);
    this.state.s150 = (this.state.s161 & (this.state.s150 ^ 0xFFFFFFFF));
    this.state.s65 = (this.state.s129 & (this.state.s65 ^ 0xFFFFFFFF));
    this.state.s65 = (this.state.s17 ^ this.state.s65);
    this.state.s150 = (this.state.s65 ^ this.state.s150);
    this.state.s93 = (this.state.s150 ^ this.state.s93);
    this.state.s150 = (this.state.s93 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s65 = (this.state.s93 & (this.state.s122 ^ 0xFFFFFFFF));
    // s146 = s52 ^ (s161 & ~(s165 ^ (s146 & s129))) uses the s52 formed from s90 and s126 above,
    // so it must come after that step. s42 takes it in, and s146 and s52 are then reset from the
    // new s42.
    this.state.s146 = (this.state.s146 & this.state.s129);
    this.state.s146 = (this.state.s165 ^ this.state.s146);
    this.state.s146 = (this.state.s161 & (this.state.s146 ^ 0xFFFFFFFF));
    this.state.s146 = (this.state.s52 ^ this.state.s146);
    this.state.s42 = (this.state.s146 ^ this.state.s42);
    this.state.s146 = (this.state.s124 & (this.state.s42 ^ 0xFFFFFFFF));
    this.state.s52 = (this.state.s42 ^ 0xFFFFFFFF);
    // s165 = s123 ^ ((s164 ^ (s38 & ~s173)) | s76), with s173 = s46 ^ s164. It is folded through
    // s131 and s187 into s121. s121 therefore collects the s165, s131 and s187 terms built from
    // s46 and s164.
    this.state.s165 = (this.state.s38 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s165 = (this.state.s164 ^ this.state.s165);
    this.state.s165 = (this.state.s165 | this.state.s76);
    this.state.s165 = (this.state.s123 ^ this.state.s165);
    this.state.s131 = (this.state.s165 ^ this.state.s131);
    this.state.s187 = (this.state.s131 ^ this.state.s187);
    this.state.s121 = (this.state.s187 ^ this.state.s121);
    // s121 is now the pivot. Most updates here take the form t ^ (x & ~s121), t ^ (x | s121) or t
    // ^ (x & s121), then get masked by s97 or s83. s183 takes s179 ^ (s183 & ~s121) before s179 is
    // overwritten on the next line, so this order is required.
    this.state.s183 = (this.state.s183 & (this.state.s121 ^ 0xFFFFFFFF));
    this.state.s183 = (this.state.s179 ^ this.state.s183);
    // s179 = (s0 ^ (s97 & ~(s125 ^ (s121 | s88)))) | s83. It reads s0 and s125 before the s132
    // group reassigns them, and s88 before it is toggled by s121.
    this.state.s179 = (this.state.s121 | this.state.s88);
    this.state.s179 = (this.state.s125 ^ this.state.s179);
    this.state.s179 = (this.state.s97 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s179 = (this.state.s0 ^ this.state.s179);
    this.state.s179 = (this.state.s179 | this.state.s83);
    // s96 = s97 & ~(s138 ^ (s96 & ~s121)). s138 is read here ahead of its own reassignment. s96
    // later takes in the toggled s88.
    this.state.s96 = (this.state.s96 & (this.state.s121 ^ 0xFFFFFFFF));
    this.state.s96 = (this.state.s138 ^ this.state.s96);
    this.state.s96 = (this.state.s97 & (this.state.s96 ^ 0xFFFFFFFF));
    // s142 and s138 both start from s163: s142 = s163 ^ (s121 & ~s142) and s138 = s163 ^ (s88 &
    // ~s121). s163 is overwritten in the s132 group, so these two must stay ahead of it.
    this.state.s142 = (this.state.s121 & (this.state.s142 ^ 0xFFFFFFFF));
    this.state.s142 = (this.state.s163 ^ this.state.s142);
    this.state.s138 = (this.state.s88 & (this.state.s121 ^ 0xFFFFFFFF));
    this.state.s138 = (this.state.s163 ^ this.state.s138);
    // s92 = s142 ^ (s97 & ~(s180 ^ (s121 | s92))) and s48 = s92 ^ ((s138 ^ (s97 & (s43 ^ (s121 |
    // s48)))) | s83). s132 takes in s48 and becomes the next pivot.
    this.state.s92 = (this.state.s121 | this.state.s92);
    this.state.s92 = (this.state.s180 ^ this.state.s92);
    this.state.s92 = (this.state.s97 & (this.state.s92 ^ 0xFFFFFFFF));
    this.state.s92 = (this.state.s142 ^ this.state.s92);
    this.state.s48 = (this.state.s121 | this.state.s48);
    this.state.s48 = (this.state.s43 ^ this.state.s48);
    this.state.s48 = (this.state.s48 & this.state.s97);
    this.state.s48 = (this.state.s138 ^ this.state.s48);
    this.state.s48 = (this.state.s48 | this.state.s83);
    this.state.s48 = (this.state.s92 ^ this.state.s48);
    this.state.s132 = (this.state.s48 ^ this.state.s132);
    // (s132 & ~s49) ^ s49 equals s49 | s132. With s49=0, s132=1 it is 1 ^ 0 = 1, and with s49=1 it
    // is 0 ^ 1 = 1. So s92 here is s49 | s132, and s48 = s92 ^ (s14 & (s85 ^ (s132 & ~s49))).
    this.state.s48 = (this.state.s132 & (this.state.s49 ^ 0xFFFFFFFF));
    this.state.s48 = (this.state.s85 ^ this.state.s48);
    this.state.s48 = (this.state.s14 & this.state.s48);
    this.state.s92 = (this.state.s132 & (this.state.s49 ^ 0xFFFFFFFF));
    this.state.s92 = (this.state.s49 ^ this.state.s92);
    this.state.s48 = (this.state.s92 ^ this.state.s48);
    // s138 = s74 ^ (s132 & s60) uses s74 = s49 ^ s64 from above, and s90 accumulates it. s142 and
    // s43 both start from s132 & ~s60. s43 ends as s92 ^ (s14 | s43).
    this.state.s138 = (this.state.s132 & this.state.s60);
    this.state.s138 = (this.state.s74 ^ this.state.s138);
    this.state.s90 = (this.state.s138 ^ this.state.s90);
    this.state.s43 = (this.state.s132 & (this.state.s60 ^ 0xFFFFFFFF));
    this.state.s142 = (this.state.s43 & (this.state.s14 ^ 0xFFFFFFFF));
    this.state.s142 = (this.state.s138 ^ this.state.s142);
    this.state.s43 = (this.state.s14 | this.state.s43);
    this.state.s43 = (this.state.s92 ^ this.state.s43);
    // This has the same a ^ (b & ~a) = a | b shape, so s92 becomes s119 | s132 | s14. s138 and
    // s180 take s8 ^ (s132 & s119) and s74 ^ (s132 & s49). The s74 read here is still s49 ^ s64.
    this.state.s92 = (this.state.s132 & (this.state.s119 ^ 0xFFFFFFFF));
    this.state.s92 = (this.state.s119 ^ this.state.s92);
    this.state.s92 = (this.state.s92 | this.state.s14);
    this.state.s138 = (this.state.s132 & this.state.s119);
    this.state.s138 = (this.state.s8 ^ this.state.s138);
    this.state.s180 = (this.state.s132 & this.state.s49);
    this.state.s180 = (this.state.s74 ^ this.state.s180);
    // s74 is reassigned to s64 | s132 by the same shape, then used in s163 = s74 ^ (s132 & ~s64 &
    // ~s14). Right after, it becomes s132 & s60, and that later value is what s126 and s60 read.
    this.state.s74 = (this.state.s132 & (this.state.s64 ^ 0xFFFFFFFF));
    this.state.s74 = (this.state.s64 ^ this.state.s74);
    this.state.s163 = (this.state.s132 & (this.state.s64 ^ 0xFFFFFFFF));
    this.state.s163 = (this.state.s163 & (this.state.s14 ^ 0xFFFFFFFF));
    this.state.s163 = (this.state.s74 ^ this.state.s163);
    this.state.s74 = (this.state.s132 & this.state.s60);
    // s0 = s64 ^ (s132 & s85) and s125 = s85 ^ (s132 & ~s60). s187 takes s132 & s8 and is read
    // again once s22 is updated.
    this.state.s0 = (this.state.s132 & this.state.s85);
    this.state.s0 = (this.state.s64 ^ this.state.s0);
    this.state.s125 = (this.state.s132 & (this.state.s60 ^ 0xFFFFFFFF));
    this.state.s125 = (this.state.s85 ^ this.state.s125);
    this.state.s187 = (this.state.s132 & this.state.s8);
    // s131 = s180 ^ ((s8 ^ (s132 & s64)) & ~s14). It reads s180 before s180 is replaced by s49 ^
    // s132 ^ s14.
    this.state.s131 = (this.state.s132 & this.state.s64);
    this.state.s131 = (this.state.s8 ^ this.state.s131);
    this.state.s131 = (this.state.s131 & (this.state.s14 ^ 0xFFFFFFFF));
    this.state.s131 = (this.state.s180 ^ this.state.s131);
    this.state.s180 = (this.state.s49 ^ this.state.s132);
    this.state.s180 = (this.state.s180 ^ this.state.s14);
    // s126 = s74 ^ (s14 & ~(s126 ^ s132)), s119 = s0 ^ (s14 | (s132 & ~s119)) and s60 = s74 ^ (s14
    // & (s64 ^ (s132 & s60))), where s74 = s132 & s60. Each reads its own previous value, so each
    // is a single in-place update.
    this.state.s126 = (this.state.s126 ^ this.state.s132);
    this.state.s126 = (this.state.s14 & (this.state.s126 ^ 0xFFFFFFFF));
    this.state.s126 = (this.state.s74 ^ this.state.s126);
    this.state.s119 = (this.state.s132 & (this.state.s119 ^ 0xFFFFFFFF));
    this.state.s119 = (this.state.s14 | this.state.s119);
    this.state.s119 = (this.state.s0 ^ this.state.s119);
    this.state.s60 = (this.state.s132 & this.state.s60);
    this.state.s60 = (this.state.s64 ^ this.state.s60);
    this.state.s60 = (this.state.s14 & this.state.s60);
    this.state.s60 = (this.state.s74 ^ this.state.s60);
    // s88 is toggled by s121 and passed into s96, then reused. s18 ^ (s121 | s181) goes into s141,
    // which is masked by ~s83.
    this.state.s88 = (this.state.s88 ^ this.state.s121);
    this.state.s96 = (this.state.s88 ^ this.state.s96);
    this.state.s88 = (this.state.s121 | this.state.s181);
    this.state.s88 = (this.state.s18 ^ this.state.s88);
    this.state.s141 = (this.state.s88 ^ this.state.s141);
    this.state.s141 = (this.state.s141 & (this.state.s83 ^ 0xFFFFFFFF));
    // s164 takes in s184 ^ (s182 & ~s121), and s88 then holds ~s164. s182 and s184 are read here
    // before their own reassignment a few lines later.
    this.state.s88 = (this.state.s182 & (this.state.s121 ^ 0xFFFFFFFF));
    this.state.s88 = (this.state.s184 ^ this.state.s88);
    this.state.s164 = (this.state.s88 ^ this.state.s164);
    this.state.s88 = (this.state.s164 ^ 0xFFFFFFFF);
    // s34 takes in s57 ^ (s87 & s121), followed by masks between s34 and s124. s165 = s124 & ~(s34
    // & s124) is s124 & ~s34. s177 = (s34 | s124) & ~s124 is s34 & ~s124, equal to s18. For s34=1,
    // s124=0 this gives s18=1, s0=0, s8=0, s165=0, s123=1, s95=1, s177=1, s168=0.
    this.state.s18 = (this.state.s87 & this.state.s121);
    this.state.s18 = (this.state.s57 ^ this.state.s18);
    this.state.s34 = (this.state.s18 ^ this.state.s34);
    this.state.s18 = (this.state.s34 & (this.state.s124 ^ 0xFFFFFFFF));
    this.state.s0 = (this.state.s124 & (this.state.s34 ^ 0xFFFFFFFF));
    this.state.s8 = (this.state.s34 & this.state.s124);
    this.state.s165 = (this.state.s124 & (this.state.s8 ^ 0xFFFFFFFF));
    this.state.s123 = (this.state.s34 ^ this.state.s124);
    this.state.s17 = (this.state.s123 & this.state.s42);
    this.state.s168 = (this.state.s34 ^ 0xFFFFFFFF);
    this.state.s95 = (this.state.s34 | this.state.s124);
    this.state.s177 = (this.state.s95 & (this.state.s124 ^ 0xFFFFFFFF));
    // s157 = (s114 ^ (s121 | s157)) & s97 is only partial. It is finished a few lines later by XOR
    // with s162.
    this.state.s157 = (this.state.s121 | this.state.s157);
    this.state.s157 = (this.state.s114 ^ this.state.s157);
    this.state.s157 = (this.state.s157 & this.state.s97);
    // s108 takes in s184 ^ (s121 & ~s182). s182 and s184 are then reused as s108 & s122 and s108 &
    // ~s93, using the s93 updated earlier.
    this.state.s182 = (this.state.s121 & (this.state.s182 ^ 0xFFFFFFFF));
    this.state.s182 = (this.state.s184 ^ this.state.s182);
    this.state.s108 = (this.state.s182 ^ this.state.s108);
    this.state.s182 = (this.state.s108 & this.state.s122);
    this.state.s184 = (this.state.s108 & (this.state.s93 ^ 0xFFFFFFFF));
    // s166 = s162 ^ (s121 | s166) is chained through s144 and s141 into s20. s162 is read here
    // before it is rebuilt a few lines on.
    this.state.s166 = (this.state.s121 | this.state.s166);
    this.state.s166 = (this.state.s162 ^ this.state.s166);
    this.state.s144 = (this.state.s166 ^ this.state.s144);
    this.state.s141 = (this.state.s144 ^ this.state.s141);
    this.state.s20 = (this.state.s141 ^ this.state.s20);
    // s19 = s96 ^ (~s83 & (s183 ^ (s97 & ~(s181 ^ (s19 & s121))))), using s183 from the first s121
    // step. s135 takes it in, and s19 then becomes s135 & s24.
    this.state.s19 = (this.state.s19 & this.state.s121);
    this.state.s19 = (this.state.s181 ^ this.state.s19);
    this.state.s19 = (this.state.s97 & (this.state.s19 ^ 0xFFFFFFFF));
    this.state.s19 = (this.state.s183 ^ this.state.s19);
    this.state.s19 = (this.state.s19 & (this.state.s83 ^ 0xFFFFFFFF));
    this.state.s19 = (this.state.s96 ^ this.state.s19);
    this.state.s135 = (this.state.s19 ^ this.state.s135);
    this.state.s19 = (this.state.s135 & this.state.s24);
    // s162 = s70 ^ (s162 & ~s121) completes s157. s179 then takes in s157 and the s46 built in the
    // first group. s157, s162 and s70 become masks of that s179 with s44: a lane with s179=1 and
    // s44=0 gives s157=1, s162=0, s70=0.
    this.state.s162 = (this.state.s162 & (this.state.s121 ^ 0xFFFFFFFF));
    this.state.s162 = (this.state.s70 ^ this.state.s162);
    this.state.s157 = (this.state.s162 ^ this.state.s157);
    this.state.s179 = (this.state.s157 ^ this.state.s179);
    this.state.s179 = (this.state.s179 ^ this.state.s46);
    this.state.s157 = (this.state.s179 | this.state.s44);
    this.state.s162 = (this.state.s179 & this.state.s44);
    this.state.s70 = (this.state.s179 ^ 0xFFFFFFFF);
    // s149 takes in s57 ^ (s121 | s87), and s87 then holds ~s149.
    this.state.s87 = (this.state.s121 | this.state.s87);
    this.state.s87 = (this.state.s57 ^ this.state.s87);
    this.state.s149 = (this.state.s87 ^ this.state.s149);
    this.state.s87 = (this.state.s149 ^ 0xFFFFFFFF);
    // s46 is rebuilt as s28 ^ (s38 & ~s46), with s28 still s46 & s164 from the first group. s173
    // collects s76 & (s99 ^ (s38 & s173)), the new s46 and s33, is masked by ~s54 and XORed with
    // s58. s9 takes in the result.
    this.state.s173 = (this.state.s38 & this.state.s173);
    this.state.s173 = (this.state.s99 ^ this.state.s173);
    this.state.s173 = (this.state.s76 & this.state.s173);
    this.state.s46 = (this.state.s38 & (this.state.s46 ^ 0xFFFFFFFF));
    this.state.s46 = (this.state.s28 ^ this.state.s46);
    this.state.s173 = (this.state.s46 ^ this.state.s173);
    this.state.s173 = (this.state.s30 | this.state.s173);
    this.state.s33 = (this.state.s46 ^ this.state.s33);
    this.state.s173 = (this.state.s33 ^ this.state.s173);
    this.state.s173 = (this.state.s54 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s58 ^ this.state.s173);
    this.state.s9 = (this.state.s173 ^ this.state.s9);
    // This group works on s9 with s89, s115 and s112. s28 = s89 & ~(s89 & ~s9) reduces to s89 &
    // s9: with s89=1, s9=0 it gives 0, and with both 1 it gives 1. s58 holds s89 & ~s9 for s133
    // and s118.
    this.state.s173 = (this.state.s9 | this.state.s89);
    this.state.s58 = (this.state.s115 | this.state.s173);
    this.state.s58 = (this.state.s9 ^ this.state.s58);
    this.state.s33 = (this.state.s173 & this.state.s112);
    this.state.s173 = (this.state.s112 & (this.state.s173 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s58 ^ this.state.s173);
    this.state.s58 = (this.state.s89 & (this.state.s9 ^ 0xFFFFFFFF));
    this.state.s28 = (this.state.s89 & (this.state.s58 ^ 0xFFFFFFFF));
    this.state.s133 = (this.state.s58 ^ this.state.s133);
    this.state.s133 = (this.state.s133 & (this.state.s112 ^ 0xFFFFFFFF));
    this.state.s133 = (this.state.s158 ^ this.state.s133);
    this.state.s118 = (this.state.s58 ^ this.state.s118);
    // s38 = s9 & ~s89 and s76 = s118 ^ (s112 & ~s38). s35 takes in s76. s38 and s76 both lose
    // their earlier values here.
    this.state.s38 = (this.state.s9 & (this.state.s89 ^ 0xFFFFFFFF));
    this.state.s76 = (this.state.s112 & (this.state.s38 ^ 0xFFFFFFFF));
    this.state.s76 = (this.state.s118 ^ this.state.s76);
    this.state.s35 = (this.state.s76 ^ this.state.s35);
    // s153 = s134 & ~(s28 ^ (s112 & ~(s38 ^ s153))). s28 is then reassigned to s89 | (s9 & ~s89),
    // which is s89 | s9.
    this.state.s153 = (this.state.s38 ^ this.state.s153);
    this.state.s153 = (this.state.s112 & (this.state.s153 ^ 0xFFFFFFFF));
    this.state.s153 = (this.state.s28 ^ this.state.s153);
    this.state.s153 = (this.state.s134 & (this.state.s153 ^ 0xFFFFFFFF));
    this.state.s28 = (this.state.s89 | this.state.s38);
    // s76 becomes s9 ^ s89. In s118, s76 ^ (s76 & ~s115) keeps only the bits where s115 is 1, so
    // it is s76 & s115. The remaining steps mask by s112, XOR s158, mask by ~s134, XOR s173 and OR
    // s63.
    this.state.s76 = (this.state.s9 ^ this.state.s89);
    this.state.s118 = (this.state.s76 & (this.state.s115 ^ 0xFFFFFFFF));
    this.state.s118 = (this.state.s76 ^ this.state.s118);
    this.state.s118 = (this.state.s118 & this.state.s112);
    this.state.s118 = (this.state.s158 ^ this.state.s118);
    this.state.s118 = (this.state.s134 & (this.state.s118 ^ 0xFFFFFFFF));
    this.state.s118 = (this.state.s173 ^ this.state.s118);
    this.state.s118 = (this.state.s63 | this.state.s118);
    // s109 takes in s76. s173 = s109 ^ (s109 & ~s112), which is s109 & s112, the same value s158
    // takes next. s109 is then rebuilt as s58 ^ (s112 & ~s109).
    this.state.s109 = (this.state.s76 ^ this.state.s109);
    this.state.s173 = (this.state.s109 & (this.state.s112 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s109 ^ this.state.s173);
    this.state.s158 = (this.state.s109 & this.state.s112);
    this.state.s109 = (this.state.s112 & (this.state.s109 ^ 0xFFFFFFFF));
    this.state.s109 = (this.state.s58 ^ this.state.s109);
    // s58 = s112 & ~(s38 ^ (s115 | s76)) must read s38 before the next line replaces it with s76 ^
    // s115.
    this.state.s58 = (this.state.s115 | this.state.s76);
    this.state.s58 = (this.state.s38 ^ this.state.s58);
    this.state.s58 = (this.state.s112 & (this.state.s58 ^ 0xFFFFFFFF));
    // This is a chain: s33, s153 and s118 each XOR in the previous result, and s26 takes in the
    // last. s26 then becomes the pivot for masks with s135, s95, s18, s34, s124, s165 and s42.
    this.state.s38 = (this.state.s76 ^ this.state.s115);
    this.state.s33 = (this.state.s38 ^ this.state.s33);
    this.state.s153 = (this.state.s33 ^ this.state.s153);
    this.state.s118 = (this.state.s153 ^ this.state.s118);
    this.state.s26 = (this.state.s118 ^ this.state.s26);
    // s118 = s135 & ~s26 is kept and read much later in the s2 group. s33 and s38 are reused as
    // s26 & s95 and s177 ^ (s26 & s18).
    this.state.s118 = (this.state.s135 & (this.state.s26 ^ 0xFFFFFFFF));
    this.state.s33 = (this.state.s26 & this.state.s95);
    this.state.s38 = (this.state.s26 & this.state.s18);
    this.state.s38 = (this.state.s177 ^ this.state.s38);
    // Where s26 is 0, these reduce to their other operand: s99 becomes s123 & s42, and s96 becomes
    // s34.
    this.state.s99 = (this.state.s26 & this.state.s34);
    this.state.s99 = (this.state.s123 ^ this.state.s99);
    this.state.s99 = (this.state.s99 & this.state.s42);
    this.state.s57 = (this.state.s26 ^ this.state.s135);
    this.state.s96 = (this.state.s26 & this.state.s124);
    this.state.s96 = (this.state.s34 ^ this.state.s96);
    this.state.s183 = (this.state.s96 & (this.state.s42 ^ 0xFFFFFFFF));
    // s181 and s166 both start from s26 & ~s34: s181 = (s18 ^ that) & ~s42 and s166 = s124 ^ that.
    // s114 and s166 then both take s42 | s166.
    this.state.s181 = (this.state.s26 & (this.state.s34 ^ 0xFFFFFFFF));
    this.state.s181 = (this.state.s18 ^ this.state.s181);
    this.state.s181 = (this.state.s181 & (this.state.s42 ^ 0xFFFFFFFF));
    // s177 = (s0 ^ (s26 & ~s177)) & ~s42 reads its own value, which was set from s34 and s124
    // above.
    this.state.s177 = (this.state.s26 & (this.state.s177 ^ 0xFFFFFFFF));
    this.state.s177 = (this.state.s0 ^ this.state.s177);
    this.state.s177 = (this.state.s177 & (this.state.s42 ^ 0xFFFFFFFF));
    // s18 = s95 ^ (s26 & ~s8). s141 is set twice: first s26 & s124, which goes into s183, then
    // s123 ^ (s26 & ~s165), which s144 = s42 | s141 captures.
    this.state.s18 = (this.state.s26 & (this.state.s8 ^ 0xFFFFFFFF));
    this.state.s18 = (this.state.s95 ^ this.state.s18);
    this.state.s141 = (this.state.s26 & this.state.s124);
    this.state.s183 = (this.state.s141 ^ this.state.s183);
    this.state.s141 = (this.state.s26 & (this.state.s165 ^ 0xFFFFFFFF));
    this.state.s141 = (this.state.s123 ^ this.state.s141);
    this.state.s144 = (this.state.s42 | this.state.s141);
    this.state.s166 = (this.state.s26 & (this.state.s34 ^ 0xFFFFFFFF));
    this.state.s166 = (this.state.s124 ^ this.state.s166);
    this.state.s114 = (this.state.s42 | this.state.s166);
    this.state.s166 = (this.state.s42 | this.state.s166);
    // s0 = s42 | (s26 & s0) is later finished by XOR with s156.
    this.state.s0 = (this.state.s26 & this.state.s0);
    this.state.s0 = (this.state.s42 | this.state.s0);
    // These are masks of s26 with s135 and s105. s71 = s135 & ~(s26 & s135) is s135 & ~s26, and
    // s101 = (s26 | s135) & ~s135 is s26 & ~s135, equal to s139. s147 and s154 both get s105 &
    // s139. For s26=1, s135=0, s105=1 this gives s175=0, s71=0, s104=0, s127=1, s101=1, s139=1,
    // s147=1.
    this.state.s175 = (this.state.s26 & this.state.s135);
    this.state.s71 = (this.state.s135 & (this.state.s175 ^ 0xFFFFFFFF));
    this.state.s104 = (this.state.s105 & this.state.s175);
    this.state.s127 = (this.state.s26 | this.state.s135);
    this.state.s101 = (this.state.s127 & (this.state.s135 ^ 0xFFFFFFFF));
    this.state.s139 = (this.state.s26 & (this.state.s135 ^ 0xFFFFFFFF));
    this.state.s147 = (this.state.s105 & this.state.s139);
    this.state.s154 = (this.state.s105 & this.state.s139);
    // s156 = s95 ^ (s26 & ~s165) is XORed into s0 and s144. s156 is then rebuilt as s33 ^ (s42 |
    // (s95 ^ (s26 & ~s95))), whose middle term is s95 | s26.
    this.state.s156 = (this.state.s26 & (this.state.s165 ^ 0xFFFFFFFF));
    this.state.s156 = (this.state.s95 ^ this.state.s156);
    this.state.s0 = (this.state.s156 ^ this.state.s0);
    this.state.s144 = (this.state.s156 ^ this.state.s144);
    this.state.s156 = (this.state.s26 & (this.state.s95 ^ 0xFFFFFFFF));
    this.state.s156 = (this.state.s95 ^ this.state.s156);
    this.state.s156 = (this.state.s42 | this.state.s156);
    this.state.s156 = (this.state.s33 ^ this.state.s156);
    // s33 serves as scratch several times, and each value is read before the next reassignment.
    // First s72 = s141 ^ (s42 | (s26 & ~s165)) and s114 picks up the same term. Then s141 = s18 ^
    // ((s26 & ~s123) & ~s42), and s17 takes in s26 & ~s123.
    this.state.s33 = (this.state.s26 & (this.state.s165 ^ 0xFFFFFFFF));
    this.state.s72 = (this.state.s42 | this.state.s33);
    this.state.s72 = (this.state.s141 ^ this.state.s72);
    this.state.s114 = (this.state.s33 ^ this.state.s114);
    this.state.s33 = (this.state.s26 & (this.state.s123 ^ 0xFFFFFFFF));
    this.state.s141 = (this.state.s33 & (this.state.s42 ^ 0xFFFFFFFF));
    this.state.s141 = (this.state.s18 ^ this.state.s141);
    this.state.s17 = (this.state.s33 ^ this.state.s17);
    // s33 ends as s96 ^ ((s124 ^ (s26 & ~s124)) & ~s42), where the inner part is s124 | s26. The
    // s96 read here is still s34 ^ (s26 & s124).
    this.state.s33 = (this.state.s26 & (this.state.s124 ^ 0xFFFFFFFF));
    this.state.s33 = (this.state.s124 ^ this.state.s33);
    this.state.s33 = (this.state.s33 & (this.state.s42 ^ 0xFFFFFFFF));
    this.state.s33 = (this.state.s96 ^ this.state.s33);
    // s96 becomes s123 ^ (s26 & ~s34) and goes into s166 and s177. s42 = s38 ^ (s96 & ~s42)
    // overwrites s42, so every mask that needs the earlier s42 must come before this line.
    this.state.s96 = (this.state.s26 & (this.state.s34 ^ 0xFFFFFFFF));
    this.state.s96 = (this.state.s123 ^ this.state.s96);
    this.state.s166 = (this.state.s96 ^ this.state.s166);
    this.state.s42 = (this.state.s96 & (this.state.s42 ^ 0xFFFFFFFF));
    this.state.s42 = (this.state.s38 ^ this.state.s42);
    this.state.s177 = (this.state.s96 ^ this.state.s177);
    // s95 = s8 ^ (s26 & s95) is folded into s146. s95 is then reused as s9 & ~s115.
    this.state.s95 = (this.state.s26 & this.state.s95);
    this.state.s95 = (this.state.s8 ^ this.state.s95);
    this.state.s146 = (this.state.s95 ^ this.state.s146);
    this.state.s95 = (this.state.s9 & (this.state.s115 ^ 0xFFFFFFFF));
    // s8 = s63 | (s173 ^ (s134 & s95 & s112)), with s173 = s109 & s112 from above.
    this.state.s8 = (this.state.s95 & this.state.s112);
    this.state.s8 = (this.state.s134 & this.state.s8);
    this.state.s8 = (this.state.s173 ^ this.state.s8);
    this.state.s8 = (this.state.s63 | this.state.s8);
    // s36 = (s173 ^ s36) & s112, with s173 = s9 & s89. s173 then becomes s76 ^ (s9 & ~s115) and
    // goes into s58. The final s58 = s153 ^ (s63 & (s109 ^ (s134 & ~(s173 ^ s58)))) is taken in by
    // s30.
    this.state.s173 = (this.state.s9 & this.state.s89);
    this.state.s36 = (this.state.s173 ^ this.state.s36);
    this.state.s36 = (this.state.s36 & this.state.s112);
    this.state.s173 = (this.state.s9 & (this.state.s115 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s76 ^ this.state.s173);
    this.state.s58 = (this.state.s173 ^ this.state.s58);
    this.state.s58 = (this.state.s134 & (this.state.s58 ^ 0xFFFFFFFF));
    this.state.s58 = (this.state.s109 ^ this.state.s58);
    this.state.s58 = (this.state.s63 & this.state.s58);
    this.state.s58 = (this.state.s153 ^ this.state.s58);
    this.state.s30 = (this.state.s58 ^ this.state.s30);
    // These are masks of the new s30 against s44 and s179. s173 = (s30 | (s44 & ~s30)) & ~s179 is
    // (s30 | s44) & ~s179. s96 = s30 & ~(s30 & ~s44) is s30 & s44, equal to s153. For s30=1,
    // s44=0, s179=0 this gives s58=1, s153=0, s109=0, s173=1, s76=1, s96=0, s38=0, s123=0, s18=1,
    // s111=0.
    this.state.s58 = (this.state.s44 ^ this.state.s30);
    this.state.s153 = (this.state.s44 & this.state.s30);
    this.state.s109 = (this.state.s44 & (this.state.s30 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s30 | this.state.s109);
    this.state.s173 = (this.state.s173 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s76 = (this.state.s30 & (this.state.s44 ^ 0xFFFFFFFF));
    this.state.s96 = (this.state.s30 & (this.state.s76 ^ 0xFFFFFFFF));
    this.state.s38 = (this.state.s96 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s123 = (this.state.s179 | this.state.s96);
    this.state.s18 = (this.state.s44 | this.state.s30);
    this.state.s111 = (this.state.s30 ^ 0xFFFFFFFF);
    // s69 = s28 ^ (s115 | s9), with s28 = s89 | s9. s28 is then reused for s133 ^ (s134 & (s95 ^
    // (s112 | s69))) and added into s8, which s40 takes in. s8 then holds ~s40.
    this.state.s69 = (this.state.s115 | this.state.s9);
    this.state.s69 = (this.state.s28 ^ this.state.s69);
    this.state.s28 = (this.state.s112 | this.state.s69);
    this.state.s28 = (this.state.s95 ^ this.state.s28);
    this.state.s28 = (this.state.s134 & this.state.s28);
    this.state.s28 = (this.state.s133 ^ this.state.s28);
    this.state.s8 = (this.state.s28 ^ this.state.s8);
    this.state.s40 = (this.state.s8 ^ this.state.s40);
    this.state.s8 = (this.state.s40 ^ 0xFFFFFFFF);
    // s36 = s35 ^ (~s63 & ((s69 ^ s158) ^ (s134 & (s69 ^ s36)))), while s158 is toggled by s69 in
    // place. s12 takes in the result.
    this.state.s36 = (this.state.s69 ^ this.state.s36);
    this.state.s36 = (this.state.s134 & this.state.s36);
    this.state.s158 = (this.state.s69 ^ this.state.s158);
    this.state.s36 = (this.state.s158 ^ this.state.s36);
    this.state.s36 = (this.state.s36 & (this.state.s63 ^ 0xFFFFFFFF));
    this.state.s36 = (this.state.s35 ^ this.state.s36);
    this.state.s12 = (this.state.s36 ^ this.state.s12);
    // These are masks of s12 with s20 and s122. s28 = (s12 & ~s20) | s20 is s12 | s20. For s12=1,
    // s20=0, s122=0 this gives s36=0, s35=0, s158=1, s69=1, s28=1, s133=0, s95=0.
    this.state.s36 = (this.state.s20 & (this.state.s12 ^ 0xFFFFFFFF));
    this.state.s35 = (this.state.s36 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s158 = (this.state.s12 ^ this.state.s20);
    this.state.s69 = (this.state.s12 & (this.state.s20 ^ 0xFFFFFFFF));
    this.state.s28 = (this.state.s69 | this.state.s20);
    this.state.s133 = (this.state.s12 ^ 0xFFFFFFFF);
    this.state.s95 = (this.state.s20 & this.state.s12);
    // s91 takes in the s46 rebuilt above, then s94 = s73 ^ (s54 & (s91 ^ s94)) is formed and s61
    // takes it in. s61 is read by masks through much of the rest of the method. s54 is read here
    // before it is updated further down.
    this.state.s91 = (this.state.s46 ^ this.state.s91);
    this.state.s94 = (this.state.s91 ^ this.state.s94);
    this.state.s94 = (this.state.s54 & this.state.s94);
    this.state.s94 = (this.state.s73 ^ this.state.s94);
    this.state.s61 = (this.state.s94 ^ this.state.s61);
    // This is the first pass of s61 masks against s100, s39, s1, s15, s81, s136, s171, s155, s186
    // and s31. s94, s73, s91, s46, s98, s68 and s13 are all reassigned from s61 in this run and
    // held for later.
    this.state.s94 = (this.state.s61 & (this.state.s100 ^ 0xFFFFFFFF));
    this.state.s94 = (this.state.s136 ^ this.state.s94);
    this.state.s73 = (this.state.s61 & (this.state.s39 ^ 0xFFFFFFFF));
    this.state.s73 = (this.state.s1 ^ this.state.s73);
    this.state.s73 = (this.state.s73 & (this.state.s15 ^ 0xFFFFFFFF));
    this.state.s73 = (this.state.s81 ^ this.state.s73);
    // s39 ^ (s61 & ~s39) is s39 | s61, so s91 is s31 | s39 | s61 before s61 & s171 is XORed in and
    // the result masked by s23.
    this.state.s91 = (this.state.s61 & (this.state.s39 ^ 0xFFFFFFFF));
    this.state.s91 = (this.state.s39 ^ this.state.s91);
    this.state.s91 = (this.state.s31 | this.state.s91);
    this.state.s46 = (this.state.s61 & this.state.s136);
    this.state.s46 = (this.state.s39 ^ this.state.s46);
    // s113 takes in s155 ^ (s61 & s171). s98 is then reused as s1 ^ (s61 & ~s136).
    this.state.s98 = (this.state.s61 & this.state.s171);
    this.state.s98 = (this.state.s155 ^ this.state.s98);
    this.state.s113 = (this.state.s98 ^ this.state.s113);
    this.state.s98 = (this.state.s61 & (this.state.s136 ^ 0xFFFFFFFF));
    this.state.s98 = (this.state.s1 ^ this.state.s98);
    this.state.s68 = (this.state.s61 & this.state.s171);
    this.state.s91 = (this.state.s68 ^ this.state.s91);
    this.state.s91 = (this.state.s23 & this.state.s91);
    // s68 = s46 ^ (s15 | (s61 & ~s186)), with s46 = s39 ^ (s61 & s136). s46 and s13 are then
    // reused.
    this.state.s68 = (this.state.s61 & (this.state.s186 ^ 0xFFFFFFFF));
    this.state.s68 = (this.state.s15 | this.state.s68);
    this.state.s68 = (this.state.s46 ^ this.state.s68);
    this.state.s46 = (this.state.s61 & (this.state.s100 ^ 0xFFFFFFFF));
    this.state.s46 = (this.state.s155 ^ this.state.s46);
    this.state.s13 = (this.state.s61 & this.state.s171);
    this.state.s13 = (this.state.s100 ^ this.state.s13);
    this.state.s13 = (this.state.s31 | this.state.s13);
    // s159 takes in s130 ^ (s61 & ~s151). s159, s86, s24 and s44 then build many masks, and the
    // group ends by overwriting s86 and s159 themselves.
    this.state.s151 = (this.state.s61 & (this.state.s151 ^ 0xFFFFFFFF));
    this.state.s151 = (this.state.s130 ^ this.state.s151);
    this.state.s159 = (this.state.s151 ^ this.state.s159);
    // s151 = s86 ^ (s159 & s86 & ~s24). Lanes with s86=0 give 0, and lanes with s86=1 give 1 ^
    // (s159 & ~s24). s6 takes it in. s130 is the counterpart built with ~s159.
    this.state.s151 = (this.state.s159 & this.state.s86);
    this.state.s151 = (this.state.s151 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s151 = (this.state.s86 ^ this.state.s151);
    this.state.s6 = (this.state.s151 ^ this.state.s6);
    this.state.s130 = (this.state.s86 & (this.state.s159 ^ 0xFFFFFFFF));
    this.state.s130 = (this.state.s130 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s130 = (this.state.s86 ^ this.state.s130);
    // s137 = s159 & ~s86. s116 = s137 ^ (s137 & ~s24) is s137 & s24 and is added into s128. s116
    // and s137 are then reused as s86 ^ (s24 | s137) and s24 | s137.
    this.state.s137 = (this.state.s159 & (this.state.s86 ^ 0xFFFFFFFF));
    this.state.s116 = (this.state.s137 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s116 = (this.state.s137 ^ this.state.s116);
    this.state.s128 = (this.state.s116 ^ this.state.s128);
    this.state.s116 = (this.state.s24 | this.state.s137);
    this.state.s116 = (this.state.s86 ^ this.state.s116);
    this.state.s137 = (this.state.s24 | this.state.s137);
    // s79 = ((s159 | s86) ^ s24) & s44 is later XORed with s106 = s86 ^ (s159 & ~s24). s152 = s151
    // ^ (s44 | s106), and s151 is reused as s86 ^ (s106 & ~s44).
    this.state.s79 = (this.state.s159 | this.state.s86);
    this.state.s79 = (this.state.s79 ^ this.state.s24);
    this.state.s79 = (this.state.s79 & this.state.s44);
    this.state.s106 = (this.state.s159 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s106 = (this.state.s86 ^ this.state.s106);
    this.state.s152 = (this.state.s44 | this.state.s106);
    this.state.s152 = (this.state.s151 ^ this.state.s152);
    this.state.s151 = (this.state.s106 & (this.state.s44 ^ 0xFFFFFFFF));
    this.state.s151 = (this.state.s86 ^ this.state.s151);
    this.state.s79 = (this.state.s106 ^ this.state.s79);
    // s106 ends as ~s159. s80 = s159 ^ s86 goes into s185, which had held s24 | s86. Then s59 =
    // s137 ^ (s44 | s185), and s185 is masked by ~s44.
    this.state.s106 = (this.state.s159 ^ 0xFFFFFFFF);
    this.state.s80 = (this.state.s159 ^ this.state.s86);
    this.state.s185 = (this.state.s80 ^ this.state.s185);
    this.state.s59 = (this.state.s44 | this.state.s185);
    this.state.s59 = (this.state.s137 ^ this.state.s59);
    this.state.s185 = (this.state.s185 & (this.state.s44 ^ 0xFFFFFFFF));
    // s137 = s159 ^ (s24 | s80), s16 = s86 ^ (s44 | s137), and s137 becomes s116 ^ (s44 | s137).
    // s86 itself is then replaced: s116 ^ (s116 & ~s44) is s116 & s44, so s86 ends as (s86 ^ (s24
    // | s80)) & s44.
    this.state.s137 = (this.state.s24 | this.state.s80);
    this.state.s137 = (this.state.s159 ^ this.state.s137);
    this.state.s16 = (this.state.s44 | this.state.s137);
    this.state.s16 = (this.state.s86 ^ this.state.s16);
    this.state.s137 = (this.state.s44 | this.state.s137);
    this.state.s137 = (this.state.s116 ^ this.state.s137);
    this.state.s116 = (this.state.s24 | this.state.s80);
    this.state.s116 = (this.state.s86 ^ this.state.s116);
    this.state.s86 = (this.state.s116 & (this.state.s44 ^ 0xFFFFFFFF));
    this.state.s86 = (this.state.s116 ^ this.state.s86);
    // s3 takes in s80 ^ s24, and s185 takes in s159 ^ (s80 & ~s24). s80 becomes s66 ^ (s80 & s44),
    // with s66 = s86 ^ s24 from the s24 update. s159 becomes s130 ^ (s159 & ~s44).
    this.state.s116 = (this.state.s80 ^ this.state.s24);
    this.state.s3 = (this.state.s116 ^ this.state.s3);
    this.state.s116 = (this.state.s80 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s116 = (this.state.s159 ^ this.state.s116);
    this.state.s185 = (this.state.s116 ^ this.state.s185);
    this.state.s80 = (this.state.s80 & this.state.s44);
    this.state.s80 = (this.state.s66 ^ this.state.s80);
    this.state.s159 = (this.state.s159 & (this.state.s44 ^ 0xFFFFFFFF));
    this.state.s159 = (this.state.s130 ^ this.state.s159);
    // s2 takes in s172 ^ (s61 & ~s148) and drives the next long group with s105, s135, s24, s149,
    // s127, s10, s40 and s34. s188 through s194 are each written before this method first reads
    // them.
    this.state.s148 = (this.state.s61 & (this.state.s148 ^ 0xFFFFFFFF));
    this.state.s148 = (this.state.s172 ^ this.state.s148);
    this.state.s2 = (this.state.s148 ^ this.state.s2);
    // s148 = s57 ^ (s105 & s2), using s57 = s26 ^ s135. s172 = s135 & s2, and s101 = s118 ^ (s2 |
    // s101), with s101 = s26 & ~s135 and s118 = s135 & ~s26.
    this.state.s148 = (this.state.s105 & this.state.s2);
    this.state.s148 = (this.state.s57 ^ this.state.s148);
    this.state.s172 = (this.state.s135 & this.state.s2);
    this.state.s101 = (this.state.s2 | this.state.s101);
    this.state.s101 = (this.state.s118 ^ this.state.s101);
    // s130 = s2 & ~s24 feeds s66 = s130 ^ s135 and s116 = (s130 ^ (s135 & s130)) & s149, which is
    // s130 & ~s135 & s149. s130 is then reused as s139 ^ (s127 & ~s2).
    this.state.s130 = (this.state.s2 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s66 = (this.state.s130 ^ this.state.s135);
    this.state.s116 = (this.state.s135 & this.state.s130);
    this.state.s116 = (this.state.s130 ^ this.state.s116);
    this.state.s116 = (this.state.s116 & this.state.s149);
    this.state.s130 = (this.state.s127 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s130 = (this.state.s139 ^ this.state.s130);
    // s75 = s10 & ~(s2 | s71). s104 = s148 ^ (s10 & ~((s175 ^ s2) ^ s104)), with s175 = s26 & s135
    // and s104 = s105 & s175.
    this.state.s75 = (this.state.s2 | this.state.s71);
    this.state.s75 = (this.state.s10 & (this.state.s75 ^ 0xFFFFFFFF));
    this.state.s175 = (this.state.s175 ^ this.state.s2);
    this.state.s104 = (this.state.s175 ^ this.state.s104);
    this.state.s104 = (this.state.s10 & (this.state.s104 ^ 0xFFFFFFFF));
    this.state.s104 = (this.state.s148 ^ this.state.s104);
    // s148 = (s2 | s127) ^ s127, which is s2 & ~s127. Then s147 = s10 & (s148 ^ s147).
    this.state.s148 = (this.state.s2 | this.state.s127);
    this.state.s148 = (this.state.s127 ^ this.state.s148);
    this.state.s147 = (this.state.s148 ^ this.state.s147);
    this.state.s147 = (this.state.s10 & this.state.s147);
    // s175 = s2 | s24 feeds s169, s116, s120, s103 and s25. s175 ^ (s135 & ~s175) is s175 | s135,
    // so s169 = s149 | s175 | s135 before it is XORed with s25 = s24 ^ (s135 & s175) and masked by
    // ~s40.
    this.state.s175 = (this.state.s2 | this.state.s24);
    this.state.s169 = (this.state.s135 & (this.state.s175 ^ 0xFFFFFFFF));
    this.state.s169 = (this.state.s175 ^ this.state.s169);
    this.state.s169 = (this.state.s149 | this.state.s169);
    this.state.s116 = (this.state.s175 ^ this.state.s116);
    this.state.s120 = (this.state.s135 & this.state.s175);
    this.state.s103 = (this.state.s149 | this.state.s175);
    this.state.s25 = (this.state.s135 & this.state.s175);
    this.state.s25 = (this.state.s24 ^ this.state.s25);
    this.state.s169 = (this.state.s25 ^ this.state.s169);
    this.state.s169 = (this.state.s169 & (this.state.s40 ^ 0xFFFFFFFF));
    // s175 narrows to (s2 | s24) & ~s24, which is s2 & ~s24. s25 is reused as s57 ^ (s118 & ~s2),
    // and s145 and s77 split it by s105. Where s105=1, s145 = ~s25 and s77 = s25. Where s105=0,
    // both are 0.
    this.state.s175 = (this.state.s175 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s25 = (this.state.s118 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s25 = (this.state.s57 ^ this.state.s25);
    this.state.s145 = (this.state.s105 & (this.state.s25 ^ 0xFFFFFFFF));
    this.state.s77 = (this.state.s105 & this.state.s25);
    // s107 holds ~s2. s188 = s101 ^ (s105 & (s71 ^ (s2 | s127))). s101 is then reused as s127 ^
    // (s2 | s135) for s170 = s105 & ~s101.
    this.state.s107 = (this.state.s2 ^ 0xFFFFFFFF);
    this.state.s188 = (this.state.s2 | this.state.s127);
    this.state.s188 = (this.state.s71 ^ this.state.s188);
    this.state.s188 = (this.state.s105 & this.state.s188);
    this.state.s188 = (this.state.s101 ^ this.state.s188);
    this.state.s101 = (this.state.s2 | this.state.s135);
    this.state.s101 = (this.state.s127 ^ this.state.s101);
    this.state.s170 = (this.state.s105 & (this.state.s101 ^ 0xFFFFFFFF));
    // s62 = s24 & ~s2 builds s189 = s135 & s62 & ~s149 and s190 = s66 ^ (s149 | s62). s66 and s62
    // are then reused as s135 & s62 and s62 & s149.
    this.state.s62 = (this.state.s24 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s189 = (this.state.s135 & this.state.s62);
    this.state.s189 = (this.state.s189 & (this.state.s149 ^ 0xFFFFFFFF));
    this.state.s190 = (this.state.s149 | this.state.s62);
    this.state.s190 = (this.state.s66 ^ this.state.s190);
    this.state.s66 = (this.state.s135 & this.state.s62);
    this.state.s62 = (this.state.s62 & this.state.s149);
    // s191 = s10 & ~(s139 & ~s2). s192 = s2 ^ s24 feeds s193 and s194 = s24 ^ (s135 & ~s192). s62
    // becomes s116 ^ (s40 | (s194 ^ (s62 & s149))).
    this.state.s191 = (this.state.s139 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s191 = (this.state.s10 & (this.state.s191 ^ 0xFFFFFFFF));
    this.state.s192 = (this.state.s2 ^ this.state.s24);
    this.state.s193 = (this.state.s192 & (this.state.s149 ^ 0xFFFFFFFF));
    this.state.s194 = (this.state.s135 & (this.state.s192 ^ 0xFFFFFFFF));
    this.state.s194 = (this.state.s24 ^ this.state.s194);
    this.state.s62 = (this.state.s194 ^ this.state.s62);
    this.state.s62 = (this.state.s40 | this.state.s62);
    this.state.s62 = (this.state.s116 ^ this.state.s62);
    // s66 = s192 ^ (s135 & s24 & ~s2) goes into s193, which is masked by ~s40. s66 is then reused
    // for s25 ^ (s105 & (s57 ^ (s127 & ~s2))).
    this.state.s66 = (this.state.s192 ^ this.state.s66);
    this.state.s193 = (this.state.s66 ^ this.state.s193);
    this.state.s193 = (this.state.s193 & (this.state.s40 ^ 0xFFFFFFFF));
    this.state.s66 = (this.state.s127 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s66 = (this.state.s57 ^ this.state.s66);
    this.state.s66 = (this.state.s105 & this.state.s66);
    this.state.s66 = (this.state.s25 ^ this.state.s66);
    // s75 takes in s66 and is ORed with s34. It then picks up s191, which has itself taken in s66
    // = s25 ^ (s71 | s105), and s45 takes in s75. s57 must be narrowed to s57 & ~s2 before s77
    // reads it. s71 becomes s135 ^ (s2 | s71).
    this.state.s75 = (this.state.s66 ^ this.state.s75);
    this.state.s75 = (this.state.s34 | this.state.s75);
    this.state.s57 = (this.state.s57 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s77 = (this.state.s57 ^ this.state.s77);
    this.state.s71 = (this.state.s2 | this.state.s71);
    this.state.s71 = (this.state.s135 ^ this.state.s71);
    this.state.s66 = (this.state.s71 | this.state.s105);
    this.state.s66 = (this.state.s25 ^ this.state.s66);
    this.state.s191 = (this.state.s66 ^ this.state.s191);
    this.state.s75 = (this.state.s191 ^ this.state.s75);
    this.state.s45 = (this.state.s75 ^ this.state.s45);
    // s145 takes in s71. s127 is narrowed to s135 ^ (s127 & ~s2) for s170, then to s101 ^ (s127 &
    // ~s105) for s147, which is then ORed with s34.
    this.state.s145 = (this.state.s71 ^ this.state.s145);
    this.state.s127 = (this.state.s127 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s127 = (this.state.s135 ^ this.state.s127);
    this.state.s170 = (this.state.s127 ^ this.state.s170);
    this.state.s127 = (this.state.s127 & (this.state.s105 ^ 0xFFFFFFFF));
    this.state.s127 = (this.state.s101 ^ this.state.s127);
    this.state.s147 = (this.state.s127 ^ this.state.s147);
    this.state.s147 = (this.state.s34 | this.state.s147);
    // s127 is reset to s2 & s24. s101 = (s135 & s127) ^ (s40 | (s19 ^ (s149 | s127))), with the
    // s19 from the s135 step. s71 = s40 | (s135 & s127), and s120 takes in s127.
    this.state.s127 = (this.state.s2 & this.state.s24);
    this.state.s101 = (this.state.s149 | this.state.s127);
    this.state.s101 = (this.state.s19 ^ this.state.s101);
    this.state.s101 = (this.state.s40 | this.state.s101);
    this.state.s120 = (this.state.s127 ^ this.state.s120);
    this.state.s19 = (this.state.s135 & this.state.s127);
    this.state.s71 = (this.state.s40 | this.state.s19);
    this.state.s101 = (this.state.s19 ^ this.state.s101);
    // s135 & ~s127 is computed three times with different follow-ups. s19 = s120 ^ ((s2 ^ that) &
    // ~s149). s120 = s192 ^ (s149 | that) goes into s71. The third copy, XORed with s24, goes into
    // s189, which is masked by ~s40 and XORed with s190.
    this.state.s19 = (this.state.s135 & (this.state.s127 ^ 0xFFFFFFFF));
    this.state.s19 = (this.state.s2 ^ this.state.s19);
    this.state.s19 = (this.state.s19 & (this.state.s149 ^ 0xFFFFFFFF));
    this.state.s19 = (this.state.s120 ^ this.state.s19);
    this.state.s120 = (this.state.s135 & (this.state.s127 ^ 0xFFFFFFFF));
    this.state.s120 = (this.state.s149 | this.state.s120);
    this.state.s120 = (this.state.s192 ^ this.state.s120);
    this.state.s71 = (this.state.s120 ^ this.state.s71);
    this.state.s172 = (this.state.s127 ^ this.state.s172);
    this.state.s120 = (this.state.s135 & (this.state.s127 ^ 0xFFFFFFFF));
    this.state.s120 = (this.state.s24 ^ this.state.s120);
    this.state.s189 = (this.state.s120 ^ this.state.s189);
    this.state.s189 = (this.state.s189 & (this.state.s40 ^ 0xFFFFFFFF));
    this.state.s189 = (this.state.s190 ^ this.state.s189);
    // s24 & ~(s2 & s24) is s24 & ~s2. So s127 becomes s149 & ~(s175 ^ (s135 & ~(s24 & ~s2))).
    this.state.s127 = (this.state.s24 & (this.state.s127 ^ 0xFFFFFFFF));
    this.state.s127 = (this.state.s135 & (this.state.s127 ^ 0xFFFFFFFF));
    this.state.s127 = (this.state.s175 ^ this.state.s127);
    this.state.s127 = (this.state.s149 & (this.state.s127 ^ 0xFFFFFFFF));
    // s175 = s172 ^ ((s2 ^ (s135 & s2)) & ~s149), where s2 ^ (s135 & s2) is s2 & ~s135.
    this.state.s175 = (this.state.s135 & this.state.s2);
    this.state.s175 = (this.state.s2 ^ this.state.s175);
    this.state.s175 = (this.state.s175 & (this.state.s149 ^ 0xFFFFFFFF));
    this.state.s175 = (this.state.s172 ^ this.state.s175);
    // s172 = s135 ^ (s135 & ~s2) is s135 & s2. s24 is overwritten here for the first time since
    // its update from s128. Its new value, s188 ^ (s10 & ~(s148 ^ (s172 & ~s105))), goes into
    // s147, which then takes in s39.
    this.state.s172 = (this.state.s135 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s172 = (this.state.s135 ^ this.state.s172);
    this.state.s24 = (this.state.s172 & (this.state.s105 ^ 0xFFFFFFFF));
    this.state.s24 = (this.state.s148 ^ this.state.s24);
    this.state.s24 = (this.state.s10 & (this.state.s24 ^ 0xFFFFFFFF));
    this.state.s24 = (this.state.s188 ^ this.state.s24);
    this.state.s147 = (this.state.s24 ^ this.state.s147);
    this.state.s147 = (this.state.s147 ^ this.state.s39);
    // s56 takes in s104 ^ (~s34 & (s170 ^ (s10 & (s130 ^ (s105 & s172))))) and is then fully
    // complemented, so a lane whose XOR result is 1 ends at 0.
    this.state.s172 = (this.state.s105 & this.state.s172);
    this.state.s172 = (this.state.s130 ^ this.state.s172);
    this.state.s172 = (this.state.s10 & this.state.s172);
    this.state.s172 = (this.state.s170 ^ this.state.s172);
    this.state.s172 = (this.state.s172 & (this.state.s34 ^ 0xFFFFFFFF));
    this.state.s172 = (this.state.s104 ^ this.state.s172);
    this.state.s56 = (this.state.s172 ^ this.state.s56);
    this.state.s56 = (this.state.s56 ^ 0xFFFFFFFF);
    // s118 becomes s26 ^ (s118 & ~s2). It feeds s154 = s145 ^ (s10 & ~(s118 ^ s154)), with s145 =
    // s71 ^ (s105 & ~s25).
    this.state.s118 = (this.state.s118 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s118 = (this.state.s26 ^ this.state.s118);
    this.state.s154 = (this.state.s118 ^ this.state.s154);
    this.state.s154 = (this.state.s10 & (this.state.s154 ^ 0xFFFFFFFF));
    this.state.s154 = (this.state.s145 ^ this.state.s154);
    // s145 = s192 ^ (s135 & s2) is read by s127, s103 and s149. s149 is overwritten here with s19
    // ^ (s40 | (s194 ^ (s145 & ~s149))), so every read of the earlier s149 must come before this.
    this.state.s145 = (this.state.s135 & this.state.s2);
    this.state.s145 = (this.state.s192 ^ this.state.s145);
    this.state.s127 = (this.state.s145 ^ this.state.s127);
    this.state.s169 = (this.state.s127 ^ this.state.s169);
    this.state.s103 = (this.state.s145 ^ this.state.s103);
    this.state.s103 = (this.state.s103 & (this.state.s40 ^ 0xFFFFFFFF));
    this.state.s103 = (this.state.s175 ^ this.state.s103);
    this.state.s149 = (this.state.s145 & (this.state.s149 ^ 0xFFFFFFFF));
    this.state.s149 = (this.state.s194 ^ this.state.s149);
    this.state.s149 = (this.state.s40 | this.state.s149);
    this.state.s149 = (this.state.s19 ^ this.state.s149);
    // s2 is the last value overwritten in its group: s139 ^ s2, masked by ~s105, XOR s57, mask
    // s10, XOR s77, OR s34, XOR s154. s134 takes it in. Every mask above that read s2 needed its
    // value from before this line.
    this.state.s2 = (this.state.s139 ^ this.state.s2);
    this.state.s2 = (this.state.s105 & (this.state.s2 ^ 0xFFFFFFFF));
    this.state.s2 = (this.state.s57 ^ this.state.s2);
    this.state.s2 = (this.state.s10 & this.state.s2);
    this.state.s2 = (this.state.s77 ^ this.state.s2);
    this.state.s2 = (this.state.s34 | this.state.s2);
    this.state.s2 = (this.state.s154 ^ this.state.s2);
    this.state.s134 = (this.state.s2 ^ this.state.s134);
    // s136 = s61 & ~s136, and s81 = s23 & ~(s98 ^ (s31 | (s7 ^ (s61 & ~s81)))). The s98 here is
    // still s1 ^ (s61 & ~s136) from the first s61 pass.
    this.state.s136 = (this.state.s61 & (this.state.s136 ^ 0xFFFFFFFF));
    this.state.s81 = (this.state.s61 & (this.state.s81 ^ 0xFFFFFFFF));
    this.state.s81 = (this.state.s7 ^ this.state.s81);
    this.state.s81 = (this.state.s31 | this.state.s81);
    this.state.s81 = (this.state.s98 ^ this.state.s81);
    this.state.s81 = (this.state.s23 & (this.state.s81 ^ 0xFFFFFFFF));
    // s98 = s61 & ~s7. s2 is reused as s61 ^ (s61 & ~s7 & ~s15), which is s61 & (s7 | s15), and
    // s13 = s23 & ~(s2 ^ s13). s98 is then widened to s15 | s98.
    this.state.s98 = (this.state.s61 & (this.state.s7 ^ 0xFFFFFFFF));
    this.state.s2 = (this.state.s98 & (this.state.s15 ^ 0xFFFFFFFF));
    this.state.s2 = (this.state.s61 ^ this.state.s2);
    this.state.s13 = (this.state.s2 ^ this.state.s13);
    this.state.s13 = (this.state.s23 & (this.state.s13 ^ 0xFFFFFFFF));
    this.state.s98 = (this.state.s15 | this.state.s98);
    // s1 = (s39 ^ (s61 & s1)) & s15. s39 is rebuilt as s68 ^ (s31 | (s94 ^ (s15 | (s7 ^ (s61 &
    // ~s155))))) and added into s81. s50 takes in s81, and s81 then holds ~s50.
    this.state.s1 = (this.state.s61 & this.state.s1);
    this.state.s1 = (this.state.s39 ^ this.state.s1);
    this.state.s1 = (this.state.s1 & this.state.s15);
    this.state.s39 = (this.state.s61 & (this.state.s155 ^ 0xFFFFFFFF));
    this.state.s39 = (this.state.s7 ^ this.state.s39);
    this.state.s39 = (this.state.s15 | this.state.s39);
    this.state.s39 = (this.state.s94 ^ this.state.s39);
    this.state.s39 = (this.state.s31 | this.state.s39);
    this.state.s39 = (this.state.s68 ^ this.state.s39);
    this.state.s81 = (this.state.s39 ^ this.state.s81);
    this.state.s50 = (this.state.s81 ^ this.state.s50);
    this.state.s81 = (this.state.s50 ^ 0xFFFFFFFF);
    // s155 takes in s61 and passes into s98. s22 takes in s78 ^ (s61 & ~s110) and becomes the
    // pivot for the next group, alongside the s30 updated earlier.
    this.state.s155 = (this.state.s155 ^ this.state.s61);
    this.state.s98 = (this.state.s155 ^ this.state.s98);
    this.state.s110 = (this.state.s61 & (this.state.s110 ^ 0xFFFFFFFF));
    this.state.s110 = (this.state.s78 ^ this.state.s110);
    this.state.s22 = (this.state.s110 ^ this.state.s22);
    // s187 = s142 ^ (s22 & ~s187). s90 = s30 & (s92 ^ (s22 & ~s90)) and s48 = s126 ^ (s22 & s48)
    // combine into s55, which is then complemented in place.
    this.state.s187 = (this.state.s22 & (this.state.s187 ^ 0xFFFFFFFF));
    this.state.s187 = (this.state.s142 ^ this.state.s187);
    this.state.s90 = (this.state.s22 & (this.state.s90 ^ 0xFFFFFFFF));
    this.state.s90 = (this.state.s92 ^ this.state.s90);
    this.state.s90 = (this.state.s30 & this.state.s90);
    this.state.s48 = (this.state.s22 & this.state.s48);
    this.state.s48 = (this.state.s126 ^ this.state.s48);
    this.state.s90 = (this.state.s48 ^ this.state.s90);
    this.state.s55 = (this.state.s90 ^ this.state.s55);
    this.state.s55 = (this.state.s55 ^ 0xFFFFFFFF);
    // s29 takes in s187 ^ (s30 & ~(s43 ^ (s22 & s85))). s125 = s119 ^ (s22 & s125) is read a few
    // lines later when s138 is finished.
    this.state.s125 = (this.state.s22 & this.state.s125);
    this.state.s125 = (this.state.s119 ^ this.state.s125);
    this.state.s85 = (this.state.s22 & this.state.s85);
    this.state.s85 = (this.state.s43 ^ this.state.s85);
    this.state.s85 = (this.state.s30 & (this.state.s85 ^ 0xFFFFFFFF));
    this.state.s85 = (this.state.s187 ^ this.state.s85);
    this.state.s29 = (this.state.s85 ^ this.state.s29);
    // s112 takes in s163' ^ (s30 & (s60 ^ (s22 & ~s74))), where s163' = s180 ^ (s22 & ~s163). s51
    // gets s125 ^ (s30 & ~(s131 ^ (s22 & s138))) and is complemented.
    this.state.s163 = (this.state.s22 & (this.state.s163 ^ 0xFFFFFFFF));
    this.state.s163 = (this.state.s180 ^ this.state.s163);
    this.state.s74 = (this.state.s22 & (this.state.s74 ^ 0xFFFFFFFF));
    this.state.s74 = (this.state.s60 ^ this.state.s74);
    this.state.s74 = (this.state.s74 & this.state.s30);
    this.state.s74 = (this.state.s163 ^ this.state.s74);
    this.state.s112 = (this.state.s74 ^ this.state.s112);
    this.state.s138 = (this.state.s22 & this.state.s138);
    this.state.s138 = (this.state.s131 ^ this.state.s138);
    this.state.s138 = (this.state.s30 & (this.state.s138 ^ 0xFFFFFFFF));
    this.state.s138 = (this.state.s125 ^ this.state.s138);
    this.state.s51 = (this.state.s138 ^ this.state.s51);
    this.state.s51 = (this.state.s51 ^ 0xFFFFFFFF);
    // s4 takes in s27 ^ (s61 & s102) and masks values built from s26. s156, s17, s114, s144, s99,
    // s141, s181 and s183 are each combined with s4, and several of them with s50 as well.
    this.state.s102 = (this.state.s61 & this.state.s102);
    this.state.s102 = (this.state.s27 ^ this.state.s102);
    this.state.s4 = (this.state.s102 ^ this.state.s4);
    this.state.s156 = (this.state.s4 & (this.state.s156 ^ 0xFFFFFFFF));
    this.state.s156 = (this.state.s72 ^ this.state.s156);
    // s17 = s50 | (s42 ^ (s4 & s17)) is XORed with s144 = s177 ^ (s4 & ~s144). s7 takes in the
    // result and is complemented. The s50 read here is the value produced by the s81 step.
    this.state.s17 = (this.state.s4 & this.state.s17);
    this.state.s17 = (this.state.s42 ^ this.state.s17);
    this.state.s17 = (this.state.s50 | this.state.s17);
    this.state.s114 = (this.state.s4 & (this.state.s114 ^ 0xFFFFFFFF));
    this.state.s114 = (this.state.s146 ^ this.state.s114);
    this.state.s114 = (this.state.s114 & (this.state.s50 ^ 0xFFFFFFFF));
    this.state.s144 = (this.state.s4 & (this.state.s144 ^ 0xFFFFFFFF));
    this.state.s144 = (this.state.s177 ^ this.state.s144);
    this.state.s17 = (this.state.s144 ^ this.state.s17);
    this.state.s7 = (this.state.s17 ^ this.state.s7);
    this.state.s7 = (this.state.s7 ^ 0xFFFFFFFF);
    this.state.s99 = (this.state.s4 & (this.state.s99 ^ 0xFFFFFFFF));
    this.state.s99 = (this.state.s33 ^ this.state.s99);
    // s161 gets s156 ^ (s50 | (s165 ^ (s4 & s141))) and is complemented. s47 takes in s181 ^ s114,
    // both built with s4. s21 takes in s99 ^ (s50 | (s166 ^ (s4 & s183))).
    this.state.s141 = (this.state.s4 & this.state.s141);
    this.state.s141 = (this.state.s165 ^ this.state.s141);
    this.state.s141 = (this.state.s50 | this.state.s141);
    this.state.s141 = (this.state.s156 ^ this.state.s141);
    this.state.s161 = (this.state.s141 ^ this.state.s161);
    this.state.s161 = (this.state.s161 ^ 0xFFFFFFFF);
    this.state.s181 = (this.state.s4 & (this.state.s181 ^ 0xFFFFFFFF));
    this.state.s181 = (this.state.s0 ^ this.state.s181);
    this.state.s114 = (this.state.s181 ^ this.state.s114);
    this.state.s47 = (this.state.s114 ^ this.state.s47);
    this.state.s183 = (this.state.s4 & this.state.s183);
    this.state.s183 = (this.state.s166 ^ this.state.s183);
    this.state.s183 = (this.state.s50 | this.state.s183);
    this.state.s183 = (this.state.s99 ^ this.state.s183);
    this.state.s21 = (this.state.s183 ^ this.state.s21);
    // s183 = s100 ^ (s61 & ~s100), which is s100 | s61. s176 = s23 & ~(s73 ^ ((s183 ^ s176) &
    // ~s31)) and s1 = s113 ^ (s31 | (s183 ^ s1)) are combined, and s54 takes in the sum.
    this.state.s183 = (this.state.s61 & (this.state.s100 ^ 0xFFFFFFFF));
    this.state.s183 = (this.state.s100 ^ this.state.s183);
    this.state.s176 = (this.state.s183 ^ this.state.s176);
    this.state.s176 = (this.state.s176 & (this.state.s31 ^ 0xFFFFFFFF));
    this.state.s176 = (this.state.s73 ^ this.state.s176);
    this.state.s176 = (this.state.s23 & (this.state.s176 ^ 0xFFFFFFFF));
    this.state.s1 = (this.state.s183 ^ this.state.s1);
    this.state.s1 = (this.state.s31 | this.state.s1);
    this.state.s1 = (this.state.s113 ^ this.state.s1);
    this.state.s176 = (this.state.s1 ^ this.state.s176);
    this.state.s54 = (this.state.s176 ^ this.state.s54);
    // s54 now drives masks with s44, s30, s179, s18, s58, s76, s109 and s164. s1 = s179 | (s58 ^
    // (s54 | s18)), using s58 = s44 ^ s30 and s18 = s44 | s30.
    this.state.s176 = (this.state.s44 ^ this.state.s54);
    this.state.s1 = (this.state.s54 | this.state.s18);
    this.state.s1 = (this.state.s58 ^ this.state.s1);
    this.state.s1 = (this.state.s179 | this.state.s1);
    // s38 takes in s58 ^ (s54 | s30). s113 = s76 & ~s54, with s76 = s30 & ~s44, and s173 = s164 |
    // (s113 ^ s173).
    this.state.s113 = (this.state.s54 | this.state.s30);
    this.state.s113 = (this.state.s58 ^ this.state.s113);
    this.state.s38 = (this.state.s113 ^ this.state.s38);
    this.state.s113 = (this.state.s76 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s113 ^ this.state.s173);
    this.state.s173 = (this.state.s164 | this.state.s173);
    // s73 = s30 ^ (s54 | s76) and s100 = s58 & ~s54. s18 has been read into s1 above and is now
    // reset to s44 ^ (s54 | s18), which feeds s99 and s157.
    this.state.s73 = (this.state.s54 | this.state.s76);
    this.state.s73 = (this.state.s30 ^ this.state.s73);
    this.state.s100 = (this.state.s58 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s18 = (this.state.s54 | this.state.s18);
    this.state.s18 = (this.state.s44 ^ this.state.s18);
    this.state.s99 = (this.state.s179 | this.state.s18);
    this.state.s157 = (this.state.s18 ^ this.state.s157);
    this.state.s157 = (this.state.s164 | this.state.s157);
    // s50 = s164 | (s153 & ~s54 & ~s179) reuses s50 after its reads in the s4 group. s166 = s96 ^
    // (s54 | s30).
    this.state.s50 = (this.state.s153 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s50 = (this.state.s50 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s50 = (this.state.s164 | this.state.s50);
    this.state.s166 = (this.state.s54 | this.state.s30);
    this.state.s166 = (this.state.s96 ^ this.state.s166);
    // s96 = s179 | (s76 ^ (s76 & ~s54)), which is s179 | (s76 & s54), and is then XORed with s30 &
    // ~s54. s114 = s100 ^ (((s54 | s30) ^ s30) & ~s179), where (s54 | s30) ^ s30 is s54 & ~s30.
    this.state.s96 = (this.state.s76 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s96 = (this.state.s76 ^ this.state.s96);
    this.state.s96 = (this.state.s179 | this.state.s96);
    this.state.s114 = (this.state.s30 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s96 = (this.state.s114 ^ this.state.s96);
    this.state.s114 = (this.state.s54 | this.state.s30);
    this.state.s114 = (this.state.s30 ^ this.state.s114);
    this.state.s114 = (this.state.s114 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s114 = (this.state.s100 ^ this.state.s114);
    // s100 is reused as s109 ^ (s109 & ~s54), which is s109 & s54. s181 = (s44 ^ s54) ^ (s179 |
    // s100) uses the s176 that was set to s44 ^ s54.
    this.state.s100 = (this.state.s109 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s100 = (this.state.s109 ^ this.state.s100);
    this.state.s181 = (this.state.s179 | this.state.s100);
    this.state.s181 = (this.state.s176 ^ this.state.s181);
    // s176 = s30 ^ (s44 & ~s54) goes into s1 and then s50. It is then narrowed to s113 ^ (s179 &
    // s176) for s157, which is masked by ~s49.
    this.state.s176 = (this.state.s44 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s176 = (this.state.s30 ^ this.state.s176);
    this.state.s1 = (this.state.s176 ^ this.state.s1);
    this.state.s50 = (this.state.s1 ^ this.state.s50);
    this.state.s176 = (this.state.s179 & this.state.s176);
    this.state.s176 = (this.state.s113 ^ this.state.s176);
    this.state.s157 = (this.state.s176 ^ this.state.s157);
    this.state.s157 = (this.state.s157 & (this.state.s49 ^ 0xFFFFFFFF));
    // s44 is overwritten twice. First it is s76 ^ (s54 | s44), to finish s99. Then it is s114 ^
    // (s164 | (s18 ^ ((s54 | s76) & ~s179))), to finish s157, which takes in s61 and is
    // complemented. s44 finally holds ~s54.
    this.state.s44 = (this.state.s54 | this.state.s44);
    this.state.s44 = (this.state.s76 ^ this.state.s44);
    this.state.s99 = (this.state.s44 ^ this.state.s99);
    this.state.s44 = (this.state.s54 | this.state.s76);
    this.state.s44 = (this.state.s44 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s44 = (this.state.s18 ^ this.state.s44);
    this.state.s44 = (this.state.s164 | this.state.s44);
    this.state.s44 = (this.state.s114 ^ this.state.s44);
    this.state.s157 = (this.state.s44 ^ this.state.s157);
    this.state.s157 = (this.state.s157 ^ this.state.s61);
    this.state.s157 = (this.state.s157 ^ 0xFFFFFFFF);
    this.state.s44 = (this.state.s54 ^ 0xFFFFFFFF);
    // s114 = s153 ^ (s76 & ~s54). s153 becomes s38 ^ (~s164 & (s100 ^ (s179 | s114))), and s114
    // becomes s181 ^ (~s164 & (s166 ^ (s114 & ~s179))).
    this.state.s114 = (this.state.s76 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s114 = (this.state.s153 ^ this.state.s114);
    this.state.s153 = (this.state.s179 | this.state.s114);
    this.state.s153 = (this.state.s100 ^ this.state.s153);
    this.state.s153 = (this.state.s153 & (this.state.s164 ^ 0xFFFFFFFF));
    this.state.s153 = (this.state.s38 ^ this.state.s153);
    this.state.s114 = (this.state.s114 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s114 = (this.state.s166 ^ this.state.s114);
    this.state.s114 = (this.state.s114 & (this.state.s164 ^ 0xFFFFFFFF));
    this.state.s114 = (this.state.s181 ^ this.state.s114);
    // s181 = s58 ^ (s109 & ~s54). s9 takes in s153 ^ (s49 | (s96 ^ (s164 | (s162 ^ s181)))), where
    // s162 is still s179 & s44 from before s44 was overwritten.
    this.state.s181 = (this.state.s109 & (this.state.s54 ^ 0xFFFFFFFF));
    this.state.s181 = (this.state.s58 ^ this.state.s181);
    this.state.s162 = (this.state.s181 ^ this.state.s162);
    this.state.s162 = (this.state.s164 | this.state.s162);
    this.state.s162 = (this.state.s96 ^ this.state.s162);
    this.state.s162 = (this.state.s49 | this.state.s162);
    this.state.s162 = (this.state.s153 ^ this.state.s162);
    this.state.s9 = (this.state.s162 ^ this.state.s9);
    // s179 is overwritten as s73 ^ (s181 & ~s179), so every mask above that needed the earlier
    // s179 precedes it. s121 takes in s114 ^ (~s49 & (s179 ^ s173)).
    this.state.s179 = (this.state.s181 & (this.state.s179 ^ 0xFFFFFFFF));
    this.state.s179 = (this.state.s73 ^ this.state.s179);
    this.state.s173 = (this.state.s179 ^ this.state.s173);
    this.state.s173 = (this.state.s173 & (this.state.s49 ^ 0xFFFFFFFF));
    this.state.s173 = (this.state.s114 ^ this.state.s173);
    this.state.s121 = (this.state.s173 ^ this.state.s121);
    // s76 = s109 ^ (s54 | s76). s129 takes in s50 ^ (s49 | (s99 ^ (~s164 & (s76 ^ s123)))) and is
    // complemented.
    this.state.s76 = (this.state.s54 | this.state.s76);
    this.state.s76 = (this.state.s109 ^ this.state.s76);
    this.state.s123 = (this.state.s76 ^ this.state.s123);
    this.state.s123 = (this.state.s123 & (this.state.s164 ^ 0xFFFFFFFF));
    this.state.s123 = (this.state.s99 ^ this.state.s123);
    this.state.s123 = (this.state.s49 | this.state.s123);
    this.state.s123 = (this.state.s50 ^ this.state.s123);
    this.state.s129 = (this.state.s123 ^ this.state.s129);
    this.state.s129 = (this.state.s129 ^ 0xFFFFFFFF);
    // s183 = s98 ^ ((s15 | s183) & ~s31), with s183 = s100 | s61 from above. s32 takes in s13 ^
    // s183 and then masks the values built from s159, s86 and s2.
    this.state.s183 = (this.state.s15 | this.state.s183);
    this.state.s183 = (this.state.s183 & (this.state.s31 ^ 0xFFFFFFFF));
    this.state.s183 = (this.state.s98 ^ this.state.s183);
    this.state.s13 = (this.state.s183 ^ this.state.s13);
    this.state.s32 = (this.state.s13 ^ this.state.s32);
    // s37 takes in s149 ^ (s32 | s193). s137 = s164 & ~(s6 ^ (s32 & ~s137)) and s152 = (s79 ^ (s32
    // & s152)) & ~s164 read s164 as it was set from s88, before the s16 step changes it.
    this.state.s193 = (this.state.s32 | this.state.s193);
    this.state.s193 = (this.state.s149 ^ this.state.s193);
    this.state.s37 = (this.state.s193 ^ this.state.s37);
    this.state.s137 = (this.state.s32 & (this.state.s137 ^ 0xFFFFFFFF));
    this.state.s137 = (this.state.s6 ^ this.state.s137);
    this.state.s137 = (this.state.s164 & (this.state.s137 ^ 0xFFFFFFFF));
    this.state.s152 = (this.state.s32 & this.state.s152);
    this.state.s152 = (this.state.s79 ^ this.state.s152);
    this.state.s152 = (this.state.s152 & (this.state.s164 ^ 0xFFFFFFFF));
    // s159 = s164 | (s32 & s159) is held for s59. s89 takes in s169 ^ (s103 | s32).
    this.state.s159 = (this.state.s32 & this.state.s159);
    this.state.s159 = (this.state.s164 | this.state.s159);
    this.state.s103 = (this.state.s103 | this.state.s32);
    this.state.s103 = (this.state.s169 ^ this.state.s103);
    this.state.s89 = (this.state.s103 ^ this.state.s89);
    // s86 = s3 ^ (s32 & ~s86) is used twice. s83 takes in s152 ^ s86 and is complemented, and s137
    // takes in s86 and s31 and is complemented. The s31 read here is the incoming value, since s31
    // is reassigned only in the last group.
    this.state.s86 = (this.state.s32 & (this.state.s86 ^ 0xFFFFFFFF));
    this.state.s86 = (this.state.s3 ^ this.state.s86);
    this.state.s152 = (this.state.s86 ^ this.state.s152);
    this.state.s83 = (this.state.s152 ^ this.state.s83);
    this.state.s83 = (this.state.s83 ^ 0xFFFFFFFF);
    this.state.s137 = (this.state.s86 ^ this.state.s137);
    this.state.s137 = (this.state.s137 ^ this.state.s31);
    this.state.s137 = (this.state.s137 ^ 0xFFFFFFFF);
    // s41 takes in (s185 ^ (s32 & s59)) ^ s159. s67 takes in s189 ^ (s62 & ~s32).
    this.state.s59 = (this.state.s32 & this.state.s59);
    this.state.s59 = (this.state.s185 ^ this.state.s59);
    this.state.s159 = (this.state.s59 ^ this.state.s159);
    this.state.s41 = (this.state.s159 ^ this.state.s41);
    this.state.s62 = (this.state.s62 & (this.state.s32 ^ 0xFFFFFFFF));
    this.state.s62 = (this.state.s189 ^ this.state.s62);
    this.state.s67 = (this.state.s62 ^ this.state.s67);
    // s16 = s128 ^ (s32 & ~s16) sets s164 = s16 & ~s164. s84 takes in that value XORed with s80 ^
    // (s32 & ~s151).
    this.state.s16 = (this.state.s32 & (this.state.s16 ^ 0xFFFFFFFF));
    this.state.s16 = (this.state.s128 ^ this.state.s16);
    this.state.s164 = (this.state.s16 & (this.state.s164 ^ 0xFFFFFFFF));
    this.state.s151 = (this.state.s32 & (this.state.s151 ^ 0xFFFFFFFF));
    this.state.s151 = (this.state.s80 ^ this.state.s151);
    this.state.s164 = (this.state.s151 ^ this.state.s164);
    this.state.s84 = (this.state.s164 ^ this.state.s84);
    // s101 becomes s71 ^ (s101 & ~s32), takes in s15 and is complemented. s15 is read here before
    // the s140 group reassigns it.
    this.state.s101 = (this.state.s101 & (this.state.s32 ^ 0xFFFFFFFF));
    this.state.s101 = (this.state.s71 ^ this.state.s101);
    this.state.s101 = (this.state.s101 ^ this.state.s15);
    this.state.s101 = (this.state.s101 ^ 0xFFFFFFFF);
    // s171 = s186 ^ (s61 & s171). s31 = (s136 ^ (s171 & ~s15)) & ~s31 is combined with s46 ^ (s15
    // | s171) and with s91, and s140 takes in the result.
    this.state.s171 = (this.state.s61 & this.state.s171);
    this.state.s171 = (this.state.s186 ^ this.state.s171);
    this.state.s186 = (this.state.s171 & (this.state.s15 ^ 0xFFFFFFFF));
    this.state.s186 = (this.state.s136 ^ this.state.s186);
    this.state.s31 = (this.state.s186 & (this.state.s31 ^ 0xFFFFFFFF));
    this.state.s171 = (this.state.s15 | this.state.s171);
    this.state.s171 = (this.state.s46 ^ this.state.s171);
    this.state.s31 = (this.state.s171 ^ this.state.s31);
    this.state.s91 = (this.state.s31 ^ this.state.s91);
    this.state.s140 = (this.state.s91 ^ this.state.s140);
    // s140 now drives masks with s108, s95, s93, s122, s20, s28, s12 and s158. s95 = (s20 ^ (s95 &
    // ~s140)) & s122, where s95 = s20 & s12 from the s12 group.
    this.state.s91 = (this.state.s108 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s95 = (this.state.s95 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s95 = (this.state.s20 ^ this.state.s95);
    this.state.s95 = (this.state.s95 & this.state.s122);
    // s31 = s93 & s140, and s171 = s132 & ~(s108 & s31 & ~s122). s15 = s122 | s140 gives s186 =
    // s15 & ~s108 before s15 is widened to s15 | s108.
    this.state.s31 = (this.state.s93 & this.state.s140);
    this.state.s171 = (this.state.s31 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s171 = (this.state.s108 & this.state.s171);
    this.state.s171 = (this.state.s132 & (this.state.s171 ^ 0xFFFFFFFF));
    this.state.s46 = (this.state.s28 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s46 = (this.state.s20 ^ this.state.s46);
    this.state.s15 = (this.state.s122 | this.state.s140);
    this.state.s186 = (this.state.s15 & (this.state.s108 ^ 0xFFFFFFFF));
    this.state.s15 = (this.state.s15 | this.state.s108);
    // s136 = s122 & ~(s69 ^ (s20 & ~s140)). s61 is finally overwritten as s4 & ~(s158 ^ (s122 |
    // (s20 ^ (s12 & ~s140)))), and later takes in s95.
    this.state.s136 = (this.state.s20 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s136 = (this.state.s69 ^ this.state.s136);
    this.state.s136 = (this.state.s122 & (this.state.s136 ^ 0xFFFFFFFF));
    this.state.s61 = (this.state.s12 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s61 = (this.state.s20 ^ this.state.s61);
    this.state.s61 = (this.state.s122 | this.state.s61);
    this.state.s61 = (this.state.s158 ^ this.state.s61);
    this.state.s61 = (this.state.s4 & (this.state.s61 ^ 0xFFFFFFFF));
    // s71 = s158 ^ (s140 | s20) yields s164 = s46 ^ (s71 & ~s122), with s46 = s20 ^ (s28 & ~s140).
    // s95 takes in s71, and s61 takes in s95.
    this.state.s71 = (this.state.s140 | this.state.s20);
    this.state.s71 = (this.state.s158 ^ this.state.s71);
    this.state.s164 = (this.state.s71 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s164 = (this.state.s46 ^ this.state.s164);
    this.state.s95 = (this.state.s71 ^ this.state.s95);
    this.state.s61 = (this.state.s95 ^ this.state.s61);
    // s95 = s93 & ~s140 feeds s71 (into s91) and s46 (into s184), and finally becomes s95 ^ s122 ^
    // s108. s184 = ~s64 & (s186 ^ (s132 & (s46 ^ s184))), with s184 = s108 & ~s93.
    this.state.s95 = (this.state.s93 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s71 = (this.state.s95 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s71 = (this.state.s31 ^ this.state.s71);
    this.state.s91 = (this.state.s71 ^ this.state.s91);
    this.state.s71 = (this.state.s108 & this.state.s95);
    this.state.s46 = (this.state.s95 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s184 = (this.state.s46 ^ this.state.s184);
    this.state.s184 = (this.state.s132 & this.state.s184);
    this.state.s184 = (this.state.s186 ^ this.state.s184);
    this.state.s184 = (this.state.s184 & (this.state.s64 ^ 0xFFFFFFFF));
    this.state.s95 = (this.state.s95 ^ this.state.s122);
    this.state.s95 = (this.state.s95 ^ this.state.s108);
    // s186 is reused as s20 ^ (s140 | s158). s46 = (s36 ^ (s140 | s20)) & ~s122, with s36 = s20 &
    // ~s12.
    this.state.s186 = (this.state.s140 | this.state.s158);
    this.state.s186 = (this.state.s20 ^ this.state.s186);
    this.state.s46 = (this.state.s140 | this.state.s20);
    this.state.s46 = (this.state.s36 ^ this.state.s46);
    this.state.s46 = (this.state.s46 &  (this.state.s122 ^ 0xFFFFFFFF));
    // s151 = s4 & (s158 ^ (s122 & ~(s20 ^ (s140 | s12)))) is then XORed with s36 = s186 ^ (s122 |
    // (s36 & ~s140)). s80 = s31 ^ (s140 & ~s122).
    this.state.s151 = (this.state.s140 | this.state.s12);
    this.state.s151 = (this.state.s20 ^ this.state.s151);
    this.state.s151 = (this.state.s122 & (this.state.s151 ^ 0xFFFFFFFF));
    this.state.s151 = (this.state.s158 ^ this.state.s151);
    this.state.s151 = (this.state.s4 & this.state.s151);
    this.state.s80 = (this.state.s140 & (this.state.s122 ^ 0xFFFFFFFF));
    this.state.s80 = (this.state.s31 ^ this.state.s80);
    this.state.s36 = (this.state.s36 & (this.state.s140 ^ 0xFFFFFFFF));
    this.state.s36 = (this.state.s122 | this.state.s36);
    this.state.s36 = (this.state.s186 ^ this.state.s36);
    this.state.s151 = (this.state.s36 ^ this.state.s151);
    // s158 becomes s12 ^ (s140 | s158) and finishes s46 = s164 ^ (s4 & (s158 ^ s46)). s11 takes in
    // s61 ^ (s46 & s124), and s97 takes in s61 ^ (s124 | s46). For a lane with s124=0, these are
    // s61 and s61 ^ s46.
    this.state.s158 = (this.state.s140 | this.state.s158);
    this.state.s158 = (this.state.s12 ^ this.state.s158);
    this.state.s46 = (this.state.s158 ^ this.state.s46);
    this.state.s46 = (this.state.s4 & this.state.s46);
    this.state.s46 = (this.state.s164 ^ this.state.s46);
    this.state.s164 = (this.state.s46 & this.state.s124);
    this.state.s164 = (this.state.s61 ^ this.state.s164);
    this.state.s11 = (this.state.s164 ^ this.state.s11);
    this.state.s46 = (this.state.s124 | this.state.s46);
    this.state.s46 = (this.state.s61 ^ this.state.s46);
    this.state.s97 = (this.state.s46 ^ this.state.s97);
    // s136 = s4 & ~(s158 ^ s136), s158 = s122 | s140 and s46 = ~s140 are the last writes. They
    // leave these fields holding masks of the final s140 when processBlock returns.
    this.state.s136 = (this.state.s158 ^ this.state.s136);
    this.state.s136 = (this.state.s4 & (this.state.s136 ^ 0xFFFFFFFF));
    this.state.s158 = (this.state.s122 | this.state.s140);
    this.state.s46 = (this.state.s140 ^ 0xFFFFFFFF);
  }
}
