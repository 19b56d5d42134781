package app.analytics;

/**
 * The words the three bitslice transforms read and rewrite in place: slice* for BitsliceCipher,
 * w* for BitslicePermutation, s* for BitsliceSbox. Each bit of a word is one lane.
 */
final class CipherState {
    int slice0, slice1, slice2, slice3, slice4, slice5, slice6, slice7, slice8, slice9;
    int slice10, slice11, slice12, slice13, slice14, slice15, slice16, slice17, slice18, slice19;
    int slice20, slice22, slice23, slice25, slice26, slice27, slice28, slice29, slice30, slice31;
    int slice32, slice33, slice34, slice35, slice36, slice37, slice38, slice39, slice40, slice41;
    int slice43, slice45, slice46, slice47, slice48, slice49, slice50, slice51, slice52, slice53;
    int slice54, slice55, slice56, slice57, slice58, slice59, slice60, slice61, slice62, slice63;
    int slice64, slice65, slice66, slice67, slice68, slice69, slice70, slice71, slice72, slice73;
    int slice74, slice75, slice76, slice77, slice78, slice79, slice80, slice81, slice82, slice85;
    int slice86, slice87, slice88, slice89, slice91, slice92, slice93, slice94, slice95, slice96;
    int slice97, slice98, slice99, slice100, slice101, slice102, slice103, slice104, slice105, slice106;
    int slice107, slice108, slice110, slice111, slice112, slice113, slice114, slice115, slice116, slice118;
    int slice119, slice120, slice121, slice122, slice123, slice124, slice125, slice126, slice127, slice128;
    int slice129, slice130, slice131, slice132, slice133, slice134, slice135, slice136, slice137, slice138;
    int slice139, slice140, slice141, slice142, slice143, slice144, slice145, slice146, slice147, slice149;
    int slice150, slice151, slice152, slice153, slice154, slice155, slice157, slice158, slice159, slice160;
    int slice161, slice162, slice163, slice164;
    int w0, w1, w2, w3, w4, w5, w6, w8, w9, w10;
    int w11, w12, w13, w14, w16, w17, w18, w20, w21, w22;
    int w23, w24, w25, w26, w27, w28, w29, w30, w31, w32;
    int w33, w34, w35, w36, w37, w38, w39, w40, w41, w42;
    int w43, w44, w45, w46, w47, w49, w50, w51, w52, w53;
    int w54, w55, w56, w58, w59, w60, w61, w62, w63, w64;
    int w65, w66, w67, w68, w69, w70, w71, w72, w73, w74;
    int w75, w76, w77, w78, w79, w80, w81, w82, w83, w84;
    int w85, w86, w87, w88, w89, w90, w91, w92, w93, w94;
    int w95, w96, w97, w98, w99, w100, w101, w102, w103, w104;
    int w105, w106, w107, w108, w109, w110, w111, w112, w113, w114;
    int w115, w116, w117, w118, w119, w120, w121, w122, w123, w124;
    int w125, w126, w127, w128, w129, w130, w131, w132, w133, w134;
    int w135, w136, w137, w138, w139, w140, w141, w142, w143, w144;
    int w145, w146, w147, w148, w149, w150, w151, w152, w153, w154;
    int w155, w156, w157, w158, w159, w160, w161, w162, w163, w164;
    int s0, s1, s2, s3, s4, s6, s7, s8, s9, s10;
    int s11, s12, s13, s14, s15, s16, s17, s18, s19, s20;
    int s21, s22, s23, s24, s25, s26, s27, s28, s29, s30;
    int s31, s32, s33, s34, s35, s36, s37, s38, s39, s40;
    int s41, s42, s43, s44, s45, s46, s47, s48, s49, s50;
    int s51, s52, s54, s55, s56, s57, s58, s59, s60, s61;
    int s62, s63, s64, s65, s66, s67, s68, s69, s70, s71;
    int s72, s73, s74, s75, s76, s77, s78, s79, s80, s81;
    int s83, s84, s85, s86, s87, s88, s89, s90, s91, s92;
    int s93, s94, s95, s96, s97, s98, s99, s100, s101, s102;
    int s103, s104, s105, s106, s107, s108, s109, s110, s111, s112;
    int s113, s114, s115, s116, s118, s119, s120, s121, s122, s123;
    int s124, s125, s126, s127, s128, s129, s130, s131, s132, s133;
    int s134, s135, s136, s137, s138, s139, s140, s141, s142, s143;
    int s144, s145, s146, s147, s148, s149, s150, s151, s152, s153;
    int s154, s155, s156, s157, s158, s159, s161, s162, s163, s164;
    int s165, s166, s168, s169, s170, s171, s172, s173, s175, s176;
    int s177, s179, s180, s181, s182, s183, s184, s185, s186, s187;
    int s188, s189, s190, s191, s192, s193, s194;
}
