/*
 * Gathers integer ids as public static int fields for other code to read by name, with no methods
 * of its own. The lettered fields take hexadecimal literals fixed in this source, while the later
 * named fields copy values out of R.drawable when the class is first initialized. Every field is
 * non-final, so after initialization any class can overwrite one, and every later reader sees the
 * new value.
 */
package app.res;

/**
 * Being abstract with no declared constructor, the class cannot be created with new, though a
 * subclass could be; because the fields are static, DrawableIds.drawableA0 is read without any
 * instance, and a subclass name such as Sub.drawableA0 reaches the very same field, not a copy.
 */
public abstract class DrawableIds {

    // Statics
    public static int drawableA = 0x7f0800f6;
    /**
     * Each literal in this block starts with 0x7f, which keeps it below 0x80000000, so every such
     * value is a positive Java int and compares with less-than or greater-than without sign
     * surprises.
     */
    public static int drawableA0 = 0x7f08016f;
    /**
     * The fields are not final, so they are not constant expressions: none can serve as a case
     * label in a switch or as an annotation element value, and callers that branch on them need if
     * chains or a map keyed by the value.
     */
    public static int drawableA1 = 0x7f0801a3;
    public static int drawableA2 = 0x7f080202;
    public static int drawableA3 = 0x7f080261;
    /**
     * Because the compiler only inlines final constant fields, a caller compiled against this
     * class reads drawableA4 at run time, so editing a literal here and recompiling just this file
     * changes what every caller sees.
     */
    public static int drawableA4 = 0x7f08029c;
    public static int drawableA5 = 0x7f080359;
    public static int drawableA6 = 0x7f0803f0;
    public static int drawableA7 = 0x7f08042c;
    /**
     * drawableA is 0x7f0800f6 and drawableB is 0x7f0800f7, one apart, and much of this bare-letter
     * column steps by one like that, but not every pair does, so never compute one id from another
     * by adding an offset.
     */
    public static int drawableB = 0x7f0800f7;
    public static int drawableB0 = 0x7f080170;
    public static int drawableB1 = 0x7f0801a4;
    public static int drawableB2 = 0x7f080203;
    public static int drawableB3 = 0x7f080262;
    public static int drawableB4 = 0x7f08029d;
    public static int drawableB5 = 0x7f08035a;
    public static int drawableB6 = 0x7f0803f1;
    public static int drawableB7 = 0x7f08042d;
    public static int drawableC = 0x7f0800f8;
    public static int drawableC0 = 0x7f080171;
    public static int drawableC1 = 0x7f0801a5;
    public static int drawableC2 = 0x7f080204;
    public static int drawableC3 = 0x7f080263;
    public static int drawableC4 = 0x7f08029e;
    public static int drawableC5 = 0x7f08035b;
    public static int drawableC6 = 0x7f0803f2;
    public static int drawableC7 = 0x7f08042e;
    public static int drawableD = 0x7f0800f9;
    public static int drawableD0 = 0x7f080172;
    public static int drawableD1 = 0x7f0801a6;
    public static int drawableD2 = 0x7f080205;
    public static int drawableD3 = 0x7f080264;
    public static int drawableD4 = 0x7f08029f;
    public static int drawableD5 = 0x7f08035c;
    public static int drawableD6 = 0x7f0803f3;
    public static int drawableD7 = 0x7f08042f;
    public static int drawableE = 0x7f0800fa;
    public static int drawableE0 = 0x7f080173;
    public static int drawableE1 = 0x7f0801a7;
    /**
     * drawableD2 is 0x7f080205 and drawableE2 is 0x7f080208, a step of three rather than one, so
     * arithmetic on these ids lands on numbers no neighbouring field holds; look each one up by
     * name.
     */
    public static int drawableE2 = 0x7f080208;
    public static int drawableE3 = 0x7f080265;
    public static int drawableE4 = 0x7f0802a0;
    public static int drawableE5 = 0x7f08035d;
    public static int drawableE6 = 0x7f0803f4;
    public static int drawableE7 = 0x7f080430;
    public static int drawableF = 0x7f0800fb;
    public static int drawableF0 = 0x7f080174;
    public static int drawableF1 = 0x7f0801a8;
    public static int drawableF2 = 0x7f080209;
    public static int drawableF3 = 0x7f080266;
    public static int drawableF4 = 0x7f0802a1;
    public static int drawableF5 = 0x7f08035e;
    public static int drawableF6 = 0x7f0803f5;
    public static int drawableF7 = 0x7f080431;
    public static int drawableG = 0x7f0800fc;
    public static int drawableG0 = 0x7f080175;
    public static int drawableG1 = 0x7f0801a9;
    public static int drawableG2 = 0x7f08020a;
    public static int drawableG3 = 0x7f080267;
    public static int drawableG4 = 0x7f0802a2;
    public static int drawableG5 = 0x7f08035f;
    public static int drawableG6 = 0x7f0803f6;
    public static int drawableG7 = 0x7f080432;
    public static int drawableH = 0x7f0800fd;
    public static int drawableH0 = 0x7f080176;
    public static int drawableH1 = 0x7f0801aa;
    public static int drawableH2 = 0x7f08020b;
    public static int drawableH3 = 0x7f080268;
    public static int drawableH4 = 0x7f0802a3;
    public static int drawableH5 = 0x7f080360;
    public static int drawableH6 = 0x7f0803f7;
    public static int drawableH7 = 0x7f080433;
    public static int drawableI = 0x7f0800fe;
    public static int drawableI0 = 0x7f080177;
    public static int drawableI1 = 0x7f0801ab;
    public static int drawableI2 = 0x7f080211;
    public static int drawableI3 = 0x7f080269;
    public static int drawableI4 = 0x7f0802a7;
    public static int drawableI5 = 0x7f080361;
    public static int drawableI6 = 0x7f0803f8;
    public static int drawableI7 = 0x7f080434;
    /**
     * drawableI holds 0x7f0800fe and drawableJ holds 0x7f080104, a step of six, so a range test
     * such as id between drawableA and drawableZ also admits numbers in that gap that no field in
     * the column holds.
     */
    public static int drawableJ = 0x7f080104;
    public static int drawableJ0 = 0x7f080178;
    public static int drawableJ1 = 0x7f0801ac;
    public static int drawableJ2 = 0x7f080212;
    public static int drawableJ3 = 0x7f08026a;
    public static int drawableJ4 = 0x7f0802a8;
    public static int drawableJ5 = 0x7f080362;
    public static int drawableJ6 = 0x7f0803f9;
    public static int drawableJ7 = 0x7f080435;
    public static int drawableK = 0x7f080105;
    public static int drawableK0 = 0x7f080179;
    public static int drawableK1 = 0x7f0801ad;
    public static int drawableK2 = 0x7f080213;
    public static int drawableK3 = 0x7f08026b;
    public static int drawableK4 = 0x7f0802a9;
    public static int drawableK5 = 0x7f080363;
    public static int drawableK6 = 0x7f0803fa;
    public static int drawableK7 = 0x7f080436;
    /**
     * Class initialization is published safely to every thread, so the starting values here are
     * seen consistently; a later write to one of these non-volatile fields carries no such
     * guarantee, and another thread may keep reading the old number unless both sides synchronize.
     */
    public static int drawableL = 0x7f080106;
    public static int drawableL0 = 0x7f08017a;
    public static int drawableL1 = 0x7f0801ae;
    public static int drawableL2 = 0x7f080214;
    public static int drawableL3 = 0x7f08026c;
    public static int drawableL4 = 0x7f0802aa;
    public static int drawableL5 = 0x7f080364;
    public static int drawableL6 = 0x7f0803fb;
    public static int drawableL7 = 0x7f080437;
    public static int drawableM = 0x7f080107;
    public static int drawableM0 = 0x7f08017b;
    public static int drawableM1 = 0x7f0801af;
    public static int drawableM2 = 0x7f080215;
    public static int drawableM3 = 0x7f08026d;
    public static int drawableM4 = 0x7f0802ab;
    public static int drawableM5 = 0x7f080365;
    public static int drawableM6 = 0x7f0803fc;
    public static int drawableM7 = 0x7f080438;
    /**
     * When one of these values is boxed, for example into a List of Integer, the default Integer
     * cache covers only -128 to 127; 0x7f08017c is far above that, so two boxed copies compared
     * with == may be different objects, and equals must be used.
     */
    public static int drawableN = 0x7f080108;
    public static int drawableN0 = 0x7f08017c;
    public static int drawableN1 = 0x7f0801b0;
    public static int drawableN2 = 0x7f080217;
    public static int drawableN3 = 0x7f08026e;
    public static int drawableN4 = 0x7f0802ac;
    public static int drawableN5 = 0x7f080366;
    public static int drawableN6 = 0x7f0803fd;
    public static int drawableN7 = 0x7f080439;
    public static int drawableO = 0x7f080109;
    public static int drawableO0 = 0x7f08017d;
    public static int drawableO1 = 0x7f0801b1;
    public static int drawableO2 = 0x7f080218;
    public static int drawableO3 = 0x7f08026f;
    public static int drawableO4 = 0x7f0802ad;
    public static int drawableO5 = 0x7f080367;
    public static int drawableO6 = 0x7f0803fe;
    public static int drawableO7 = 0x7f08043a;
    /**
     * Renaming a public static field breaks callers compiled against the old name, which fail with
     * NoSuchFieldError at link time until they are recompiled, so a rename here is not local to
     * this class.
     */
    public static int drawableP = 0x7f08010a;
    public static int drawableP0 = 0x7f08017e;
    public static int drawableP1 = 0x7f0801b2;
    public static int drawableP2 = 0x7f080219;
    public static int drawableP3 = 0x7f080270;
    public static int drawableP4 = 0x7f0802ae;
    public static int drawableP5 = 0x7f080368;
    public static int drawableP6 = 0x7f0803ff;
    public static int drawableP7 = 0x7f08043b;
    public static int drawableQ = 0x7f08010b;
    public static int drawableQ0 = 0x7f08017f;
    public static int drawableQ1 = 0x7f0801b3;
    public static int drawableQ2 = 0x7f08021a;
    public static int drawableQ3 = 0x7f080271;
    public static int drawableQ4 = 0x7f0802af;
    public static int drawableQ5 = 0x7f080369;
    public static int drawableQ6 = 0x7f080400;
    public static int drawableQ7 = 0x7f08043c;
    public static int drawableR = 0x7f08010c;
    public static int drawableR0 = 0x7f080180;
    public static int drawableR1 = 0x7f0801b4;
    public static int drawableR2 = 0x7f080226;
    public static int drawableR3 = 0x7f080272;
    public static int drawableR4 = 0x7f0802b0;
    public static int drawableR5 = 0x7f08036a;
    public static int drawableR6 = 0x7f080401;
    public static int drawableR7 = 0x7f08043d;
    public static int drawableS = 0x7f08010d;
    public static int drawableS0 = 0x7f080181;
    public static int drawableS1 = 0x7f0801b5;
    public static int drawableS2 = 0x7f08022a;
    public static int drawableS3 = 0x7f080273;
    public static int drawableS4 = 0x7f0802b1;
    public static int drawableS5 = 0x7f08036b;
    public static int drawableS6 = 0x7f080402;
    public static int drawableS7 = 0x7f08043e;
    /**
     * Letters A through S each have a bare field plus suffixes 0 to 7, nine fields per letter;
     * from drawableT to drawableZ the suffixes run 0 to 6, eight fields per letter, so a loop over
     * suffix 7 finds a field only for A to S.
     */
    public static int drawableT = 0x7f08010e;
    public static int drawableT0 = 0x7f080182;
    public static int drawableT1 = 0x7f0801b6;
    public static int drawableT2 = 0x7f08022b;
    public static int drawableT3 = 0x7f080274;
    public static int drawableT4 = 0x7f0802b2;
    public static int drawableT5 = 0x7f08036c;
    public static int drawableT6 = 0x7f080403;
    public static int drawableU = 0x7f08010f;
    public static int drawableU0 = 0x7f080183;
    public static int drawableU1 = 0x7f0801b7;
    public static int drawableU2 = 0x7f08022c;
    public static int drawableU3 = 0x7f080275;
    public static int drawableU4 = 0x7f0802b3;
    public static int drawableU5 = 0x7f08036d;
    public static int drawableU6 = 0x7f080404;
    public static int drawableV = 0x7f080110;
    public static int drawableV0 = 0x7f080184;
    public static int drawableV1 = 0x7f0801b8;
    public static int drawableV2 = 0x7f08022d;
    public static int drawableV3 = 0x7f080276;
    public static int drawableV4 = 0x7f0802b4;
    public static int drawableV5 = 0x7f08036e;
    public static int drawableV6 = 0x7f080405;
    public static int drawableW = 0x7f080111;
    public static int drawableW0 = 0x7f080185;
    public static int drawableW1 = 0x7f0801b9;
    public static int drawableW2 = 0x7f08022e;
    public static int drawableW3 = 0x7f080277;
    public static int drawableW4 = 0x7f0802b5;
    public static int drawableW5 = 0x7f08036f;
    public static int drawableW6 = 0x7f080406;
    public static int drawableX = 0x7f080112;
    public static int drawableX0 = 0x7f080186;
    public static int drawableX1 = 0x7f0801ba;
    public static int drawableX2 = 0x7f08022f;
    public static int drawableX3 = 0x7f080278;
    public static int drawableX4 = 0x7f0802b6;
    public static int drawableX5 = 0x7f080370;
    public static int drawableX6 = 0x7f080407;
    public static int drawableY = 0x7f080113;
    public static int drawableY0 = 0x7f080187;
    public static int drawableY1 = 0x7f0801bb;
    public static int drawableY2 = 0x7f080230;
    /**
     * drawableX3 is 0x7f080278 but drawableY3 is 0x7f08027f, seven higher, while drawableZ3
     * follows at 0x7f080280, one above that; the step sizes vary column by column and letter by
     * letter, so keep every id by its field, not by position.
     */
    public static int drawableY3 = 0x7f08027f;
    public static int drawableY4 = 0x7f0802b7;
    public static int drawableY5 = 0x7f080371;
    public static int drawableY6 = 0x7f080408;
    public static int drawableZ = 0x7f080114;
    public static int drawableZ0 = 0x7f080188;
    public static int drawableZ1 = 0x7f0801bc;
    public static int drawableZ2 = 0x7f080231;
    public static int drawableZ3 = 0x7f080280;
    public static int drawableZ4 = 0x7f0802b8;
    public static int drawableZ5 = 0x7f080372;
    public static int drawableZ6 = 0x7f080409;
    /**
     * The drawableLow block repeats one shape for all 26 letters, a bare field plus suffixes 0 to
     * 7, nine fields each; its bare column starts at 0x7f0800d5, below drawableA at 0x7f0800f6, so
     * a field's place in the source says nothing about the size of its value.
     */
    public static int drawableLowA = 0x7f0800d5;
    public static int drawableLowA0 = 0x7f08011d;
    public static int drawableLowA1 = 0x7f080189;
    public static int drawableLowA2 = 0x7f0801bd;
    public static int drawableLowA3 = 0x7f080232;
    public static int drawableLowA4 = 0x7f080281;
    public static int drawableLowA5 = 0x7f0802b9;
    public static int drawableLowA6 = 0x7f080373;
    public static int drawableLowA7 = 0x7f08040a;
    public static int drawableLowB = 0x7f0800d6;
    public static int drawableLowB0 = 0x7f08011e;
    public static int drawableLowB1 = 0x7f08018a;
    public static int drawableLowB2 = 0x7f0801be;
    public static int drawableLowB3 = 0x7f080233;
    public static int drawableLowB4 = 0x7f080282;
    public static int drawableLowB5 = 0x7f0802ba;
    public static int drawableLowB6 = 0x7f080374;
    public static int drawableLowB7 = 0x7f08040b;
    public static int drawableLowC = 0x7f0800d7;
    public static int drawableLowC0 = 0x7f08011f;
    public static int drawableLowC1 = 0x7f08018b;
    public static int drawableLowC2 = 0x7f0801bf;
    public static int drawableLowC3 = 0x7f080234;
    public static int drawableLowC4 = 0x7f080283;
    public static int drawableLowC5 = 0x7f0802bb;
    public static int drawableLowC6 = 0x7f080375;
    public static int drawableLowC7 = 0x7f08040c;
    public static int drawableLowD = 0x7f0800d8;
    /**
     * drawableLowC0 is 0x7f08011f and drawableLowD0 jumps to 0x7f080157, a step of 56 (0x38),
     * while drawableLowE0 follows at 0x7f080159, two higher; the columns of this block are no more
     * regular than those above.
     */
    public static int drawableLowD0 = 0x7f080157;
    public static int drawableLowD1 = 0x7f08018c;
    public static int drawableLowD2 = 0x7f0801c2;
    public static int drawableLowD3 = 0x7f080235;
    public static int drawableLowD4 = 0x7f080284;
    public static int drawableLowD5 = 0x7f0802bc;
    public static int drawableLowD6 = 0x7f080376;
    public static int drawableLowD7 = 0x7f08040d;
    public static int drawableLowE = 0x7f0800d9;
    public static int drawableLowE0 = 0x7f080159;
    public static int drawableLowE1 = 0x7f08018d;
    public static int drawableLowE2 = 0x7f0801c3;
    public static int drawableLowE3 = 0x7f080236;
    public static int drawableLowE4 = 0x7f080285;
    public static int drawableLowE5 = 0x7f0802bd;
    public static int drawableLowE6 = 0x7f080377;
    public static int drawableLowE7 = 0x7f080412;
    public static int drawableLowF = 0x7f0800da;
    public static int drawableLowF0 = 0x7f08015a;
    public static int drawableLowF1 = 0x7f08018e;
    public static int drawableLowF2 = 0x7f0801c4;
    public static int drawableLowF3 = 0x7f080237;
    public static int drawableLowF4 = 0x7f080286;
    public static int drawableLowF5 = 0x7f0802be;
    public static int drawableLowF6 = 0x7f080378;
    public static int drawableLowF7 = 0x7f080413;
    public static int drawableLowG = 0x7f0800db;
    public static int drawableLowG0 = 0x7f08015b;
    public static int drawableLowG1 = 0x7f08018f;
    public static int drawableLowG2 = 0x7f0801c5;
    public static int drawableLowG3 = 0x7f080238;
    public static int drawableLowG4 = 0x7f080287;
    public static int drawableLowG5 = 0x7f0802bf;
    public static int drawableLowG6 = 0x7f080379;
    public static int drawableLowG7 = 0x7f080414;
    public static int drawableLowH = 0x7f0800dc;
    public static int drawableLowH0 = 0x7f08015c;
    public static int drawableLowH1 = 0x7f080190;
    public static int drawableLowH2 = 0x7f0801c6;
    public static int drawableLowH3 = 0x7f080239;
    public static int drawableLowH4 = 0x7f080288;
    public static int drawableLowH5 = 0x7f0802c0;
    public static int drawableLowH6 = 0x7f08037a;
    public static int drawableLowH7 = 0x7f080415;
    public static int drawableLowI = 0x7f0800dd;
    public static int drawableLowI0 = 0x7f08015d;
    public static int drawableLowI1 = 0x7f080191;
    public static int drawableLowI2 = 0x7f0801c7;
    public static int drawableLowI3 = 0x7f08023a;
    public static int drawableLowI4 = 0x7f080289;
    public static int drawableLowI5 = 0x7f0802c1;
    public static int drawableLowI6 = 0x7f08037b;
    public static int drawableLowI7 = 0x7f08041a;
    public static int drawableLowJ = 0x7f0800de;
    public static int drawableLowJ0 = 0x7f08015e;
    public static int drawableLowJ1 = 0x7f080192;
    public static int drawableLowJ2 = 0x7f0801c8;
    public static int drawableLowJ3 = 0x7f08023b;
    public static int drawableLowJ4 = 0x7f08028a;
    public static int drawableLowJ5 = 0x7f08032e;
    public static int drawableLowJ6 = 0x7f080386;
    public static int drawableLowJ7 = 0x7f08041b;
    public static int drawableLowK = 0x7f0800df;
    public static int drawableLowK0 = 0x7f08015f;
    public static int drawableLowK1 = 0x7f080193;
    public static int drawableLowK2 = 0x7f0801c9;
    public static int drawableLowK3 = 0x7f08023c;
    public static int drawableLowK4 = 0x7f08028b;
    public static int drawableLowK5 = 0x7f080331;
    public static int drawableLowK6 = 0x7f080395;
    public static int drawableLowK7 = 0x7f08041c;
    public static int drawableLowL = 0x7f0800e0;
    public static int drawableLowL0 = 0x7f080160;
    public static int drawableLowL1 = 0x7f080194;
    public static int drawableLowL2 = 0x7f0801ca;
    public static int drawableLowL3 = 0x7f08023d;
    public static int drawableLowL4 = 0x7f08028c;
    public static int drawableLowL5 = 0x7f080334;
    public static int drawableLowL6 = 0x7f0803a4;
    public static int drawableLowL7 = 0x7f08041d;
    public static int drawableLowM = 0x7f0800e1;
    public static int drawableLowM0 = 0x7f080161;
    public static int drawableLowM1 = 0x7f080195;
    public static int drawableLowM2 = 0x7f0801cb;
    public static int drawableLowM3 = 0x7f08023e;
    public static int drawableLowM4 = 0x7f08028d;
    public static int drawableLowM5 = 0x7f080335;
    public static int drawableLowM6 = 0x7f0803a5;
    public static int drawableLowM7 = 0x7f08041e;
    public static int drawableLowN = 0x7f0800e2;
    public static int drawableLowN0 = 0x7f080162;
    public static int drawableLowN1 = 0x7f080196;
    public static int drawableLowN2 = 0x7f0801cc;
    public static int drawableLowN3 = 0x7f08023f;
    public static int drawableLowN4 = 0x7f08028e;
    public static int drawableLowN5 = 0x7f080336;
    public static int drawableLowN6 = 0x7f0803a6;
    public static int drawableLowN7 = 0x7f08041f;
    public static int drawableLowO = 0x7f0800e3;
    public static int drawableLowO0 = 0x7f080163;
    public static int drawableLowO1 = 0x7f080197;
    public static int drawableLowO2 = 0x7f0801cd;
    public static int drawableLowO3 = 0x7f080240;
    public static int drawableLowO4 = 0x7f08028f;
    public static int drawableLowO5 = 0x7f080338;
    public static int drawableLowO6 = 0x7f0803a7;
    public static int drawableLowO7 = 0x7f080420;
    /**
     * drawableLowO is 0x7f0800e3 and drawableLowP is 0x7f0800ea, seven apart, although every
     * earlier bare Low letter from A to O stepped by one.
     */
    public static int drawableLowP = 0x7f0800ea;
    public static int drawableLowP0 = 0x7f080164;
    public static int drawableLowP1 = 0x7f080198;
    public static int drawableLowP2 = 0x7f0801ce;
    public static int drawableLowP3 = 0x7f080241;
    public static int drawableLowP4 = 0x7f080290;
    public static int drawableLowP5 = 0x7f080339;
    public static int drawableLowP6 = 0x7f0803a8;
    public static int drawableLowP7 = 0x7f080421;
    public static int drawableLowQ = 0x7f0800eb;
    public static int drawableLowQ0 = 0x7f080165;
    public static int drawableLowQ1 = 0x7f080199;
    public static int drawableLowQ2 = 0x7f0801cf;
    public static int drawableLowQ3 = 0x7f080243;
    public static int drawableLowQ4 = 0x7f080291;
    public static int drawableLowQ5 = 0x7f08033e;
    public static int drawableLowQ6 = 0x7f0803a9;
    public static int drawableLowQ7 = 0x7f080422;
    public static int drawableLowR = 0x7f0800ec;
    public static int drawableLowR0 = 0x7f080166;
    public static int drawableLowR1 = 0x7f08019a;
    public static int drawableLowR2 = 0x7f0801d0;
    public static int drawableLowR3 = 0x7f08024e;
    public static int drawableLowR4 = 0x7f080292;
    public static int drawableLowR5 = 0x7f08033f;
    public static int drawableLowR6 = 0x7f0803ab;
    public static int drawableLowR7 = 0x7f080423;
    public static int drawableLowS = 0x7f0800ed;
    public static int drawableLowS0 = 0x7f080167;
    public static int drawableLowS1 = 0x7f08019b;
    public static int drawableLowS2 = 0x7f0801d1;
    public static int drawableLowS3 = 0x7f08024f;
    public static int drawableLowS4 = 0x7f080293;
    public static int drawableLowS5 = 0x7f080340;
    public static int drawableLowS6 = 0x7f0803db;
    public static int drawableLowS7 = 0x7f080424;
    public static int drawableLowT = 0x7f0800ee;
    public static int drawableLowT0 = 0x7f080168;
    public static int drawableLowT1 = 0x7f08019c;
    public static int drawableLowT2 = 0x7f0801d2;
    public static int drawableLowT3 = 0x7f080250;
    public static int drawableLowT4 = 0x7f080294;
    public static int drawableLowT5 = 0x7f080343;
    public static int drawableLowT6 = 0x7f0803dc;
    public static int drawableLowT7 = 0x7f080425;
    public static int drawableLowU = 0x7f0800ef;
    public static int drawableLowU0 = 0x7f080169;
    public static int drawableLowU1 = 0x7f08019d;
    public static int drawableLowU2 = 0x7f0801d3;
    public static int drawableLowU3 = 0x7f080252;
    public static int drawableLowU4 = 0x7f080295;
    public static int drawableLowU5 = 0x7f080352;
    public static int drawableLowU6 = 0x7f0803e2;
    public static int drawableLowU7 = 0x7f080426;
    public static int drawableLowV = 0x7f0800f0;
    public static int drawableLowV0 = 0x7f08016a;
    public static int drawableLowV1 = 0x7f08019e;
    public static int drawableLowV2 = 0x7f0801de;
    public static int drawableLowV3 = 0x7f080253;
    public static int drawableLowV4 = 0x7f080296;
    public static int drawableLowV5 = 0x7f080353;
    public static int drawableLowV6 = 0x7f0803e3;
    public static int drawableLowV7 = 0x7f080427;
    public static int drawableLowW = 0x7f0800f2;
    public static int drawableLowW0 = 0x7f08016b;
    public static int drawableLowW1 = 0x7f08019f;
    /**
     * drawableLowU2 is 0x7f0801d3, drawableLowV2 is 0x7f0801de, eleven higher, and drawableLowW2
     * is 0x7f0801fe, 32 higher again, so even adjacent letters in one suffix column can sit far
     * apart.
     */
    public static int drawableLowW2 = 0x7f0801fe;
    public static int drawableLowW3 = 0x7f080254;
    public static int drawableLowW4 = 0x7f080298;
    public static int drawableLowW5 = 0x7f080354;
    public static int drawableLowW6 = 0x7f0803e8;
    public static int drawableLowW7 = 0x7f080428;
    public static int drawableLowX = 0x7f0800f3;
    public static int drawableLowX0 = 0x7f08016c;
    public static int drawableLowX1 = 0x7f0801a0;
    public static int drawableLowX2 = 0x7f0801ff;
    public static int drawableLowX3 = 0x7f08025e;
    public static int drawableLowX4 = 0x7f080299;
    public static int drawableLowX5 = 0x7f080355;
    public static int drawableLowX6 = 0x7f0803ed;
    public static int drawableLowX7 = 0x7f080429;
    public static int drawableLowY = 0x7f0800f4;
    public static int drawableLowY0 = 0x7f08016d;
    public static int drawableLowY1 = 0x7f0801a1;
    public static int drawableLowY2 = 0x7f080200;
    public static int drawableLowY3 = 0x7f08025f;
    public static int drawableLowY4 = 0x7f08029a;
    public static int drawableLowY5 = 0x7f080356;
    public static int drawableLowY6 = 0x7f0803ee;
    public static int drawableLowY7 = 0x7f08042a;
    /**
     * drawableLowZ0 is 0x7f08016e and drawableA0 is 0x7f08016f, one apart, yet for suffix 5 the
     * pair is 0x7f080357 and 0x7f080359, two apart; the blocks touch in value only by how these
     * literals were chosen, not by any rule the code enforces.
     */
    public static int drawableLowZ = 0x7f0800f5;
    public static int drawableLowZ0 = 0x7f08016e;
    public static int drawableLowZ1 = 0x7f0801a2;
    public static int drawableLowZ2 = 0x7f080201;
    public static int drawableLowZ3 = 0x7f080260;
    public static int drawableLowZ4 = 0x7f08029b;
    public static int drawableLowZ5 = 0x7f080357;
    public static int drawableLowZ6 = 0x7f0803ef;
    public static int drawableLowZ7 = 0x7f08042b;
    /**
     * From here each field copies an int from a member of R.drawable, and since R is named without
     * an import it resolves to class R in package app.res. The copies are taken once, at class
     * initialization, and ints copy by value, so reassigning accent_02_first later leaves
     * R.drawable.accent_02_first unchanged.
     */
    public static int accent_02_first = R.drawable.accent_02_first;
    public static int accent_02_second = R.drawable.accent_02_second;
    /**
     * A field's Java name can differ from the R member it reads: alternateCover copies
     * R.drawable.alternate_cover, so a search for one spelling misses the other, and renaming this
     * field leaves the R member untouched.
     */
    public static int alternateCover = R.drawable.alternate_cover;
    /**
     * The app_icon fields run 01 to 08 as eight separate fields rather than an array, so code
     * choosing one by a number must map that number to a field itself, for example 3 to
     * app_icon_03.
     */
    public static int app_icon_01 = R.drawable.app_icon_01;
    public static int app_icon_02 = R.drawable.app_icon_02;
    public static int app_icon_03 = R.drawable.app_icon_03;
    public static int app_icon_04 = R.drawable.app_icon_04;
    public static int app_icon_05 = R.drawable.app_icon_05;
    public static int app_icon_06 = R.drawable.app_icon_06;
    public static int app_icon_07 = R.drawable.app_icon_07;
    public static int app_icon_08 = R.drawable.app_icon_08;
    public static int background_01 = R.drawable.background_01;
    public static int background_02 = R.drawable.background_02;
    public static int background_03 = R.drawable.background_03;
    public static int background_04 = R.drawable.background_04;
    public static int background_05 = R.drawable.background_05;
    public static int background_06 = R.drawable.background_06;
    public static int background_07 = R.drawable.background_07;
    public static int background_08 = R.drawable.background_08;
    /**
     * boostDialogNormal and boostDialogSelected, like volumeDialogNormal and volumeDialogSelected
     * further down, read two distinct R members; nothing here ties the pair together, so a caller
     * chooses between them from its own state.
     */
    public static int boostDialogNormal = R.drawable.boost_dialog_normal;
    public static int boostDialogSelected = R.drawable.boost_dialog_selected;
    /**
     * Each button number has a _first and a _second field, sixteen in all for 01 to 08, so a
     * lookup needs two keys, for example number 5 with the second variant giving button_05_second.
     */
    public static int button_01_first = R.drawable.button_01_first;
    public static int button_01_second = R.drawable.button_01_second;
    public static int button_02_first = R.drawable.button_02_first;
    public static int button_02_second = R.drawable.button_02_second;
    public static int button_03_first = R.drawable.button_03_first;
    public static int button_03_second = R.drawable.button_03_second;
    public static int button_04_first = R.drawable.button_04_first;
    public static int button_04_second = R.drawable.button_04_second;
    public static int button_05_first = R.drawable.button_05_first;
    public static int button_05_second = R.drawable.button_05_second;
    public static int button_06_first = R.drawable.button_06_first;
    public static int button_06_second = R.drawable.button_06_second;
    public static int button_07_first = R.drawable.button_07_first;
    public static int button_07_second = R.drawable.button_07_second;
    public static int button_08_first = R.drawable.button_08_first;
    public static int button_08_second = R.drawable.button_08_second;
    /**
     * checkBoxChecked, checkBoxMark and checkBoxUnchecked read R members spelled check_box_...,
     * while checkbox_01 to checkbox_08 read checkbox_NN with no underscore inside; the two
     * spellings name different R members.
     */
    public static int checkBoxChecked = R.drawable.check_box_checked;
    public static int checkBoxMark = R.drawable.check_box_mark;
    public static int checkBoxUnchecked = R.drawable.check_box_unchecked;
    public static int checkbox_01 = R.drawable.checkbox_01;
    public static int checkbox_02 = R.drawable.checkbox_02;
    public static int checkbox_03 = R.drawable.checkbox_03;
    public static int checkbox_04 = R.drawable.checkbox_04;
    public static int checkbox_05 = R.drawable.checkbox_05;
    public static int checkbox_06 = R.drawable.checkbox_06;
    public static int checkbox_07 = R.drawable.checkbox_07;
    public static int checkbox_08 = R.drawable.checkbox_08;
    public static int customEffectChangedIcon = R.drawable.custom_effect_changed_icon;
    public static int customEffectIcon = R.drawable.custom_effect_icon;
    public static int decor_02 = R.drawable.decor_02;
    public static int defaultCover = R.drawable.default_cover;
    public static int defaultDecorate = R.drawable.default_decorate;
    /**
     * The Dark and Light fields come in pairs here, for dialogBackground and editTextBackground,
     * and later for the three notifyStyle numbers, each side read from its own R member; a caller
     * picks the side itself from whatever dark or light state it holds.
     */
    public static int dialogBackgroundDark = R.drawable.dialog_background_dark;
    public static int dialogBackgroundLight = R.drawable.dialog_background_light;
    public static int editTextBackgroundDark = R.drawable.edit_text_background_dark;
    public static int editTextBackgroundLight = R.drawable.edit_text_background_light;
    public static int giftImage = R.drawable.gift_image;
    /**
     * gradient, preview and switch_track repeat the button shape: numbers 01 to 08, each with
     * _first and _second, sixteen fields per series.
     */
    public static int gradient_01_first = R.drawable.gradient_01_first;
    public static int gradient_01_second = R.drawable.gradient_01_second;
    public static int gradient_02_first = R.drawable.gradient_02_first;
    public static int gradient_02_second = R.drawable.gradient_02_second;
    public static int gradient_03_first = R.drawable.gradient_03_first;
    public static int gradient_03_second = R.drawable.gradient_03_second;
    public static int gradient_04_first = R.drawable.gradient_04_first;
    public static int gradient_04_second = R.drawable.gradient_04_second;
    public static int gradient_05_first = R.drawable.gradient_05_first;
    public static int gradient_05_second = R.drawable.gradient_05_second;
    public static int gradient_06_first = R.drawable.gradient_06_first;
    public static int gradient_06_second = R.drawable.gradient_06_second;
    public static int gradient_07_first = R.drawable.gradient_07_first;
    public static int gradient_07_second = R.drawable.gradient_07_second;
    public static int gradient_08_first = R.drawable.gradient_08_first;
    public static int gradient_08_second = R.drawable.gradient_08_second;
    public static int ic_back = R.drawable.ic_back;
    public static int ic_tips = R.drawable.ic_tips;
    public static int iconTypeOne = R.drawable.icon_type_one;
    public static int iconTypeOther = R.drawable.icon_type_other;
    /**
     * icon_tint runs 01 to 07, seven fields, one fewer than the eight-step series around it, so
     * the number 8 has no icon_tint field to map to.
     */
    public static int icon_tint_01 = R.drawable.icon_tint_01;
    public static int icon_tint_02 = R.drawable.icon_tint_02;
    public static int icon_tint_03 = R.drawable.icon_tint_03;
    public static int icon_tint_04 = R.drawable.icon_tint_04;
    public static int icon_tint_05 = R.drawable.icon_tint_05;
    public static int icon_tint_06 = R.drawable.icon_tint_06;
    public static int icon_tint_07 = R.drawable.icon_tint_07;
    public static int itemDisabled = R.drawable.item_disabled;
    /**
     * The label fields are numbered 01 to 05, then 07 and 08, seven in all, so a mapping from
     * number to label field must treat 6 on its own.
     */
    public static int label_01 = R.drawable.label_01;
    public static int label_02 = R.drawable.label_02;
    public static int label_03 = R.drawable.label_03;
    public static int label_04 = R.drawable.label_04;
    public static int label_05 = R.drawable.label_05;
    public static int label_07 = R.drawable.label_07;
    public static int label_08 = R.drawable.label_08;
    /**
     * navigationBack and ic_back both copy R.drawable.ic_back, so they start equal; they remain
     * two separate fields, and assigning a new value to one does not change the other.
     */
    public static int navigationBack = R.drawable.ic_back;
    public static int notificationIcon = R.drawable.notify_icon;
    /**
     * notifyStyle numbers start at 0 and run to 2, each with Dark and Light, six fields; unlike
     * the 01-based series above, an index from 0 to 2 maps straight to the digit in the name.
     */
    public static int notifyStyle0Dark = R.drawable.notify_style0_dark;
    public static int notifyStyle0Light = R.drawable.notify_style0_light;
    public static int notifyStyle1Dark = R.drawable.notify_style1_dark;
    public static int notifyStyle1Light = R.drawable.notify_style1_light;
    public static int notifyStyle2Dark = R.drawable.notify_style2_dark;
    public static int notifyStyle2Light = R.drawable.notify_style2_light;
    public static int pressed = R.drawable.pressed;
    public static int preview_01_first = R.drawable.preview_01_first;
    public static int preview_01_second = R.drawable.preview_01_second;
    public static int preview_02_first = R.drawable.preview_02_first;
    public static int preview_02_second = R.drawable.preview_02_second;
    public static int preview_03_first = R.drawable.preview_03_first;
    public static int preview_03_second = R.drawable.preview_03_second;
    public static int preview_04_first = R.drawable.preview_04_first;
    public static int preview_04_second = R.drawable.preview_04_second;
    public static int preview_05_first = R.drawable.preview_05_first;
    public static int preview_05_second = R.drawable.preview_05_second;
    public static int preview_06_first = R.drawable.preview_06_first;
    public static int preview_06_second = R.drawable.preview_06_second;
    public static int preview_07_first = R.drawable.preview_07_first;
    public static int preview_07_second = R.drawable.preview_07_second;
    public static int preview_08_first = R.drawable.preview_08_first;
    public static int preview_08_second = R.drawable.preview_08_second;
    public static int radio_01 = R.drawable.radio_01;
    public static int radio_02 = R.drawable.radio_02;
    public static int radio_03 = R.drawable.radio_03;
    public static int radio_04 = R.drawable.radio_04;
    public static int radio_05 = R.drawable.radio_05;
    public static int radio_06 = R.drawable.radio_06;
    public static int radio_07 = R.drawable.radio_07;
    public static int radio_08 = R.drawable.radio_08;
    public static int ripple_01 = R.drawable.ripple_01;
    public static int ripple_02 = R.drawable.ripple_02;
    public static int ripple_03 = R.drawable.ripple_03;
    public static int ripple_04 = R.drawable.ripple_04;
    public static int ripple_05 = R.drawable.ripple_05;
    public static int ripple_06 = R.drawable.ripple_06;
    public static int ripple_07 = R.drawable.ripple_07;
    public static int ripple_08 = R.drawable.ripple_08;
    /**
     * ripple_common sits beside the ripple_01 to ripple_08 series but reads its own R member, so a
     * loop over the numbered series does not reach it.
     */
    public static int ripple_common = R.drawable.ripple_common;
    public static int rotateViewElectronicOverlay = R.drawable.rotate_view_electronic_overlay;
    public static int slider_01 = R.drawable.slider_01;
    public static int slider_02 = R.drawable.slider_02;
    public static int slider_03 = R.drawable.slider_03;
    public static int slider_04 = R.drawable.slider_04;
    public static int slider_05 = R.drawable.slider_05;
    public static int slider_06 = R.drawable.slider_06;
    public static int slider_07 = R.drawable.slider_07;
    public static int slider_08 = R.drawable.slider_08;
    /**
     * solid_1 to solid_5 use one digit with no leading zero, so a name built as solid_ plus n
     * matches these, while the two-digit series need n padded, 3 becoming 03.
     */
    public static int solid_1 = R.drawable.solid_1;
    public static int solid_2 = R.drawable.solid_2;
    public static int solid_3 = R.drawable.solid_3;
    public static int solid_4 = R.drawable.solid_4;
    public static int solid_5 = R.drawable.solid_5;
    public static int spinnerArrow = R.drawable.spinner_arrow;
    /**
     * splash_02, like decor_02 and the accent_02 pair, is the only number in its series, so a
     * lookup of splash by any number other than 2 finds no field.
     */
    public static int splash_02 = R.drawable.splash_02;
    public static int styleCheckBackground = R.drawable.style_check_background;
    public static int styleCheckMark = R.drawable.style_check_mark;
    /**
     * style_05 and style_06 sit beside style_default, which reads its own R member; the numbered
     * style fields here are only 05 and 06.
     */
    public static int style_05 = R.drawable.style_05;
    public static int style_06 = R.drawable.style_06;
    public static int style_default = R.drawable.style_default;
    /**
     * switch_alt and switch_default, like toggle_alt and toggle_default below, are two-way pairs
     * read from separate R members, distinct from the numbered switch_track series.
     */
    public static int switch_alt = R.drawable.switch_alt;
    public static int switch_default = R.drawable.switch_default;
    public static int switch_track_01_first = R.drawable.switch_track_01_first;
    public static int switch_track_01_second = R.drawable.switch_track_01_second;
    public static int switch_track_02_first = R.drawable.switch_track_02_first;
    public static int switch_track_02_second = R.drawable.switch_track_02_second;
    public static int switch_track_03_first = R.drawable.switch_track_03_first;
    public static int switch_track_03_second = R.drawable.switch_track_03_second;
    public static int switch_track_04_first = R.drawable.switch_track_04_first;
    public static int switch_track_04_second = R.drawable.switch_track_04_second;
    public static int switch_track_05_first = R.drawable.switch_track_05_first;
    public static int switch_track_05_second = R.drawable.switch_track_05_second;
    public static int switch_track_06_first = R.drawable.switch_track_06_first;
    public static int switch_track_06_second = R.drawable.switch_track_06_second;
    public static int switch_track_07_first = R.drawable.switch_track_07_first;
    public static int switch_track_07_second = R.drawable.switch_track_07_second;
    public static int switch_track_08_first = R.drawable.switch_track_08_first;
    public static int switch_track_08_second = R.drawable.switch_track_08_second;
    /**
     * tabIconActive and tabIconInactive read two separate R members, so a caller switches between
     * them from its own tab state.
     */
    public static int tabIconActive = R.drawable.tab_icon_active;
    public static int tabIconInactive = R.drawable.tab_icon_inactive;
    public static int toggle_alt = R.drawable.toggle_alt;
    public static int toggle_default = R.drawable.toggle_default;
    public static int volumeDialogNormal = R.drawable.volume_dialog_normal;
    public static int volumeDialogSelected = R.drawable.volume_dialog_selected;
    /**
     * floatingEntry is the last field assigned during class initialization, which runs in textual
     * order; since no field here reads another field, that order does not change any value.
     */
    public static int floatingEntry = R.drawable.floating_entry;
}
