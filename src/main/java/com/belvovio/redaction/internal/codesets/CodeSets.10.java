package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;

// Static factory methods that each build and return a fixed list of integer code values.
class CodeSets {
    /**
     * Returns 35 codes in ascending order with no duplicates. Every list below except
     * getRangeCodes is a subset of this one. 0x3763 is absent here even though getRangeCodes ends
     * with it.
     */
    static GenericList<Integer> getPrimaryCodes() {
        // Each call allocates and fills a new list, so a caller may change the result without
        // affecting later calls or other callers. The same holds for every method here.
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c0);
        codes.addItem(0x33c1);
        codes.addItem(0x33c2);
        codes.addItem(0x33c3);
        codes.addItem(0x33c4);
        codes.addItem(0x33c8);
        codes.addItem(0x33c9);
        codes.addItem(0x34ca);
        codes.addItem(0x34cb);
        codes.addItem(0x34cc);
        codes.addItem(0x34cd);
        codes.addItem(0x34ce);
        codes.addItem(0x34cf);
        codes.addItem(0x34d0);
        codes.addItem(0x34d1);
        codes.addItem(0x34d2);
        codes.addItem(0x34d3);
        codes.addItem(0x34d4);
        codes.addItem(0x34e0);
        codes.addItem(0x34ee);
        codes.addItem(0x34f4);
        codes.addItem(0x34f6);
        codes.addItem(0x34f9);
        codes.addItem(0x34fc);
        codes.addItem(0x3579);
        codes.addItem(0x36e5);
        codes.addItem(0x3726);
        codes.addItem(0x375d);
        codes.addItem(0x375e);
        codes.addItem(0x375f);
        codes.addItem(0x3760);
        codes.addItem(0x3761);
        codes.addItem(0x3762);
        codes.addItem(0x3764);
        codes.addItem(0x3765);

        return codes;
    }

    /**
     * These three codes, 0x33c1, 0x33c4 and 0x375f, appear in every list this class returns,
     * including getRangeCodes. Dropping one here would break that overlap unless it is dropped
     * everywhere.
     */
    static GenericList<Integer> getMinorCodesA() {
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c1);
        codes.addItem(0x33c4);
        codes.addItem(0x375f);

        return codes;
    }

    /**
     * Returns 22 codes, all taken from getPrimaryCodes in the same ascending order. It leaves out
     * 0x33c2, 0x33c8, 0x33c9, 0x34ca, 0x34cc through 0x34d2, 0x3761 and 0x3762. Every code in
     * getMinorCodesB or getMinorCodesC other than the three getMinorCodesA codes is among those
     * left out.
     */
    static GenericList<Integer> getExtendedCodes() {
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c0);
        codes.addItem(0x33c1);
        codes.addItem(0x33c3);
        codes.addItem(0x33c4);
        codes.addItem(0x34cb);
        codes.addItem(0x34d3);
        codes.addItem(0x34d4);
        codes.addItem(0x34e0);
        codes.addItem(0x34ee);
        codes.addItem(0x34f4);
        codes.addItem(0x34f6);
        codes.addItem(0x34f9);
        codes.addItem(0x34fc);
        codes.addItem(0x3579);
        codes.addItem(0x36e5);
        codes.addItem(0x3726);
        codes.addItem(0x375d);
        codes.addItem(0x375e);
        codes.addItem(0x375f);
        codes.addItem(0x3760);
        codes.addItem(0x3764);
        codes.addItem(0x3765);

        return codes;
    }

    /**
     * Returns 7 codes, all from getPrimaryCodes. getCompactCodes holds these same seven plus
     * 0x375e. The two lists are built separately, so an edit here does not carry over to
     * getCompactCodes.
     */
    static GenericList<Integer> getMinorCodesB() {
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c1);
        codes.addItem(0x33c2);
        codes.addItem(0x33c4);
        codes.addItem(0x34cc);
        codes.addItem(0x34ce);
        codes.addItem(0x34d0);
        codes.addItem(0x375f);

        return codes;
    }

    /**
     * Returns 8 codes, all from getPrimaryCodes. The only codes it shares with getMinorCodesB are
     * the three getMinorCodesA codes. Its other five, 0x33c9, 0x34ca, 0x34d1, 0x3761 and 0x3762,
     * are all absent from getExtendedCodes.
     */
    static GenericList<Integer> getMinorCodesC() {
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c1);
        codes.addItem(0x33c4);
        codes.addItem(0x33c9);
        codes.addItem(0x34ca);
        codes.addItem(0x34d1);
        codes.addItem(0x375f);
        codes.addItem(0x3761);
        codes.addItem(0x3762);

        return codes;
    }

    /**
     * Returns 8 codes: the seven of getMinorCodesB with 0x375e inserted in ascending position. All
     * of them are getPrimaryCodes entries.
     */
    static GenericList<Integer> getCompactCodes() {
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c1);
        codes.addItem(0x33c2);
        codes.addItem(0x33c4);
        codes.addItem(0x34cc);
        codes.addItem(0x34ce);
        codes.addItem(0x34d0);
        // 0x375e is the one code this list has beyond getMinorCodesB. getRangeCodes also holds it,
        // while getMinorCodesB does not.
        codes.addItem(0x375e);
        codes.addItem(0x375f);

        return codes;
    }

    /**
     * Builds 629 entries: 0x33c1 and 0x33c4, then every value from 0x34d5 through 0x3763 except
     * 0x34e0, 0x34ee, 0x34f4, 0x34f6, 0x34f9, 0x34fc, 0x3569 through 0x3579, 0x36e5, 0x3726,
     * 0x375d, 0x3761 and 0x3762. Apart from 0x3569 through 0x3578, every skipped value is a
     * getPrimaryCodes entry. As a result, this list shares only 0x33c1, 0x33c4, 0x375e, 0x375f and
     * 0x3760 with that list. 0x3763 appears here and in no other list of this class.
     */
    static GenericList<Integer> getRangeCodes() {
        GenericList<Integer> codes = new GenericList<Integer>();

        codes.addItem(0x33c1);
        codes.addItem(0x33c4);
        // Up to 0x34ff the run skips six single values, 0x34e0, 0x34ee, 0x34f4, 0x34f6, 0x34f9 and
        // 0x34fc, so it holds 37 of the 43 values in that span. Filling a gap would add a code
        // that getPrimaryCodes also returns.
        codes.addItem(0x34d5);
        codes.addItem(0x34d6);
        codes.addItem(0x34d7);
        codes.addItem(0x34d8);
        codes.addItem(0x34d9);
        codes.addItem(0x34da);
        codes.addItem(0x34db);
        codes.addItem(0x34dc);
        codes.addItem(0x34dd);
        codes.addItem(0x34de);
        codes.addItem(0x34df);
        codes.addItem(0x34e1);
        codes.addItem(0x34e2);
        codes.addItem(0x34e3);
        codes.addItem(0x34e4);
        codes.addItem(0x34e5);
        codes.addItem(0x34e6);
        codes.addItem(0x34e7);
        codes.addItem(0x34e8);
        codes.addItem(0x34e9);
        codes.addItem(0x34ea);
        codes.addItem(0x34eb);
        codes.addItem(0x34ec);
        codes.addItem(0x34ed);
        codes.addItem(0x34ef);
        codes.addItem(0x34f0);
        codes.addItem(0x34f1);
        codes.addItem(0x34f2);
        codes.addItem(0x34f3);
        codes.addItem(0x34f5);
        codes.addItem(0x34f7);
        codes.addItem(0x34f8);
        codes.addItem(0x34fa);
        codes.addItem(0x34fb);
        codes.addItem(0x34fd);
        codes.addItem(0x34fe);
        codes.addItem(0x34ff);
        // 0x3500 through 0x3568 is unbroken, 105 entries.
        codes.addItem(0x3500);
        codes.addItem(0x3501);
        codes.addItem(0x3502);
        codes.addItem(0x3503);
        codes.addItem(0x3504);
        codes.addItem(0x3505);
        codes.addItem(0x3506);
        codes.addItem(0x3507);
        codes.addItem(0x3508);
        codes.addItem(0x3509);
        codes.addItem(0x350a);
        codes.addItem(0x350b);
        codes.addItem(0x350c);
        codes.addItem(0x350d);
        codes.addItem(0x350e);
        codes.addItem(0x350f);
        codes.addItem(0x3510);
        codes.addItem(0x3511);
        codes.addItem(0x3512);
        codes.addItem(0x3513);
        codes.addItem(0x3514);
        codes.addItem(0x3515);
        codes.addItem(0x3516);
        codes.addItem(0x3517);
        codes.addItem(0x3518);
        codes.addItem(0x3519);
        codes.addItem(0x351a);
        codes.addItem(0x351b);
        codes.addItem(0x351c);
        codes.addItem(0x351d);
        codes.addItem(0x351e);
        codes.addItem(0x351f);
        codes.addItem(0x3520);
        codes.addItem(0x3521);
        codes.addItem(0x3522);
        codes.addItem(0x3523);
        codes.addItem(0x3524);
        codes.addItem(0x3525);
        codes.addItem(0x3526);
        codes.addItem(0x3527);
        codes.addItem(0x3528);
        codes.addItem(0x3529);
        codes.addItem(0x352a);
        codes.addItem(0x352b);
        codes.addItem(0x352c);
        codes.addItem(0x352d);
        codes.addItem(0x352e);
        codes.addItem(0x352f);
        codes.addItem(0x3530);
        codes.addItem(0x3531);
        codes.addItem(0x3532);
        codes.addItem(0x3533);
        codes.addItem(0x3534);
        codes.addItem(0x3535);
        codes.addItem(0x3536);
        codes.addItem(0x3537);
        codes.addItem(0x3538);
        codes.addItem(0x3539);
        codes.addItem(0x353a);
        codes.addItem(0x353b);
        codes.addItem(0x353c);
        codes.addItem(0x353d);
        codes.addItem(0x353e);
        codes.addItem(0x353f);
        codes.addItem(0x3540);
        codes.addItem(0x3541);
        codes.addItem(0x3542);
        codes.addItem(0x3543);
        codes.addItem(0x3544);
        codes.addItem(0x3545);
        codes.addItem(0x3546);
        codes.addItem(0x3547);
        codes.addItem(0x3548);
        codes.addItem(0x3549);
        codes.addItem(0x354a);
        codes.addItem(0x354b);
        codes.addItem(0x354c);
        codes.addItem(0x354d);
        codes.addItem(0x354e);
        codes.addItem(0x354f);
        codes.addItem(0x3550);
        codes.addItem(0x3551);
        codes.addItem(0x3552);
        codes.addItem(0x3553);
        codes.addItem(0x3554);
        codes.addItem(0x3555);
        codes.addItem(0x3556);
        codes.addItem(0x3557);
        codes.addItem(0x3558);
        codes.addItem(0x3559);
        codes.addItem(0x355a);
        codes.addItem(0x355b);
        codes.addItem(0x355c);
        codes.addItem(0x355d);
        codes.addItem(0x355e);
        codes.addItem(0x355f);
        codes.addItem(0x3560);
        codes.addItem(0x3561);
        codes.addItem(0x3562);
        codes.addItem(0x3563);
        codes.addItem(0x3564);
        codes.addItem(0x3565);
        codes.addItem(0x3566);
        codes.addItem(0x3567);
        codes.addItem(0x3568);
        // The run jumps from 0x3568 to 0x357a, leaving out the 17 values 0x3569 through 0x3579.
        // The only one of them that getPrimaryCodes holds is 0x3579.
        codes.addItem(0x357a);
        codes.addItem(0x357b);
        codes.addItem(0x357c);
        codes.addItem(0x357d);
        codes.addItem(0x357e);
        codes.addItem(0x357f);
        codes.addItem(0x3580);
        codes.addItem(0x3581);
        codes.addItem(0x3582);
        codes.addItem(0x3583);
        codes.addItem(0x3584);
        codes.addItem(0x3585);
        codes.addItem(0x3586);
        codes.addItem(0x3587);
        codes.addItem(0x3588);
        codes.addItem(0x3589);
        codes.addItem(0x358a);
        codes.addItem(0x358b);
        codes.addItem(0x358c);
        codes.addItem(0x358d);
        codes.addItem(0x358e);
        codes.addItem(0x358f);
        codes.addItem(0x3590);
        codes.addItem(0x3591);
        codes.addItem(0x3592);
        codes.addItem(0x3593);
        codes.addItem(0x3594);
        codes.addItem(0x3595);
        codes.addItem(0x3596);
        codes.addItem(0x3597);
        codes.addItem(0x3598);
        codes.addItem(0x3599);
        codes.addItem(0x359a);
        codes.addItem(0x359b);
        codes.addItem(0x359c);
        codes.addItem(0x359d);
        codes.addItem(0x359e);
        codes.addItem(0x359f);
        codes.addItem(0x35a0);
        codes.addItem(0x35a1);
        codes.addItem(0x35a2);
        codes.addItem(0x35a3);
        codes.addItem(0x35a4);
        codes.addItem(0x35a5);
        codes.addItem(0x35a6);
        codes.addItem(0x35a7);
        codes.addItem(0x35a8);
        codes.addItem(0x35a9);
        codes.addItem(0x35aa);
        codes.addItem(0x35ab);
        codes.addItem(0x35ac);
        codes.addItem(0x35ad);
        codes.addItem(0x35ae);
        codes.addItem(0x35af);
        codes.addItem(0x35b0);
        codes.addItem(0x35b1);
        codes.addItem(0x35b2);
        codes.addItem(0x35b3);
        codes.addItem(0x35b4);
        codes.addItem(0x35b5);
        codes.addItem(0x35b6);
        codes.addItem(0x35b7);
        codes.addItem(0x35b8);
        codes.addItem(0x35b9);
        codes.addItem(0x35ba);
        codes.addItem(0x35bb);
        codes.addItem(0x35bc);
        codes.addItem(0x35bd);
        codes.addItem(0x35be);
        codes.addItem(0x35bf);
        codes.addItem(0x35c0);
        codes.addItem(0x35c1);
        codes.addItem(0x35c2);
        codes.addItem(0x35c3);
        codes.addItem(0x35c4);
        codes.addItem(0x35c5);
        codes.addItem(0x35c6);
        codes.addItem(0x35c7);
        codes.addItem(0x35c8);
        codes.addItem(0x35c9);
        codes.addItem(0x35ca);
        codes.addItem(0x35cb);
        codes.addItem(0x35cc);
        codes.addItem(0x35cd);
        codes.addItem(0x35ce);
        codes.addItem(0x35cf);
        codes.addItem(0x35d0);
        codes.addItem(0x35d1);
        codes.addItem(0x35d2);
        codes.addItem(0x35d3);
        codes.addItem(0x35d4);
        codes.addItem(0x35d5);
        codes.addItem(0x35d6);
        codes.addItem(0x35d7);
        codes.addItem(0x35d8);
        codes.addItem(0x35d9);
        codes.addItem(0x35da);
        codes.addItem(0x35db);
        codes.addItem(0x35dc);
        codes.addItem(0x35dd);
        codes.addItem(0x35de);
        codes.addItem(0x35df);
        codes.addItem(0x35e0);
        codes.addItem(0x35e1);
        codes.addItem(0x35e2);
        codes.addItem(0x35e3);
        codes.addItem(0x35e4);
        codes.addItem(0x35e5);
        codes.addItem(0x35e6);
        codes.addItem(0x35e7);
        codes.addItem(0x35e8);
        codes.addItem(0x35e9);
        codes.addItem(0x35ea);
        codes.addItem(0x35eb);
        codes.addItem(0x35ec);
        codes.addItem(0x35ed);
        codes.addItem(0x35ee);
        codes.addItem(0x35ef);
        codes.addItem(0x35f0);
        codes.addItem(0x35f1);
        codes.addItem(0x35f2);
        codes.addItem(0x35f3);
        codes.addItem(0x35f4);
        codes.addItem(0x35f5);
        codes.addItem(0x35f6);
        codes.addItem(0x35f7);
        codes.addItem(0x35f8);
        codes.addItem(0x35f9);
        codes.addItem(0x35fa);
        codes.addItem(0x35fb);
        codes.addItem(0x35fc);
        codes.addItem(0x35fd);
        codes.addItem(0x35fe);
        codes.addItem(0x35ff);
        codes.addItem(0x3600);
        codes.addItem(0x3601);
        codes.addItem(0x3602);
        codes.addItem(0x3603);
        codes.addItem(0x3604);
        codes.addItem(0x3605);
        codes.addItem(0x3606);
        codes.addItem(0x3607);
        codes.addItem(0x3608);
        codes.addItem(0x3609);
        codes.addItem(0x360a);
        codes.addItem(0x360b);
        codes.addItem(0x360c);
        codes.addItem(0x360d);
        codes.addItem(0x360e);
        codes.addItem(0x360f);
        codes.addItem(0x3610);
        codes.addItem(0x3611);
        codes.addItem(0x3612);
        codes.addItem(0x3613);
        codes.addItem(0x3614);
        codes.addItem(0x3615);
        codes.addItem(0x3616);
        codes.addItem(0x3617);
        codes.addItem(0x3618);
        codes.addItem(0x3619);
        codes.addItem(0x361a);
        codes.addItem(0x361b);
        codes.addItem(0x361c);
        codes.addItem(0x361d);
        codes.addItem(0x361e);
        codes.addItem(0x361f);
        codes.addItem(0x3620);
        codes.addItem(0x3621);
        codes.addItem(0x3622);
        codes.addItem(0x3623);
        codes.addItem(0x3624);
        codes.addItem(0x3625);
        codes.addItem(0x3626);
        codes.addItem(0x3627);
        codes.addItem(0x3628);
        codes.addItem(0x3629);
        codes.addItem(0x362a);
        codes.addItem(0x362b);
        codes.addItem(0x362c);
        codes.addItem(0x362d);
        codes.addItem(0x362e);
        codes.addItem(0x362f);
        codes.addItem(0x3630);
        codes.addItem(0x3631);
        codes.addItem(0x3632);
        codes.addItem(0x3633);
        codes.addItem(0x3634);
        codes.addItem(0x3635);
        codes.addItem(0x3636);
        codes.addItem(0x3637);
        codes.addItem(0x3638);
        codes.addItem(0x3639);
        codes.addItem(0x363a);
        codes.addItem(0x363b);
        codes.addItem(0x363c);
        codes.addItem(0x363d);
        codes.addItem(0x363e);
        codes.addItem(0x363f);
        codes.addItem(0x3640);
        codes.addItem(0x3641);
        codes.addItem(0x3642);
        codes.addItem(0x3643);
        codes.addItem(0x3644);
        codes.addItem(0x3645);
        codes.addItem(0x3646);
        codes.addItem(0x3647);
        codes.addItem(0x3648);
        codes.addItem(0x3649);
        codes.addItem(0x364a);
        codes.addItem(0x364b);
        codes.addItem(0x364c);
        codes.addItem(0x364d);
        codes.addItem(0x364e);
        codes.addItem(0x364f);
        codes.addItem(0x3650);
        codes.addItem(0x3651);
        codes.addItem(0x3652);
        codes.addItem(0x3653);
        codes.addItem(0x3654);
        codes.addItem(0x3655);
        codes.addItem(0x3656);
        codes.addItem(0x3657);
        codes.addItem(0x3658);
        codes.addItem(0x3659);
        codes.addItem(0x365a);
        codes.addItem(0x365b);
        codes.addItem(0x365c);
        codes.addItem(0x365d);
        codes.addItem(0x365e);
        codes.addItem(0x365f);
        codes.addItem(0x3660);
        codes.addItem(0x3661);
        codes.addItem(0x3662);
        codes.addItem(0x3663);
        codes.addItem(0x3664);
        codes.addItem(0x3665);
        codes.addItem(0x3666);
        codes.addItem(0x3667);
        codes.addItem(0x3668);
        codes.addItem(0x3669);
        codes.addItem(0x366a);
        codes.addItem(0x366b);
        codes.addItem(0x366c);
        codes.addItem(0x366d);
        codes.addItem(0x366e);
        codes.addItem(0x366f);
        codes.addItem(0x3670);
        codes.addItem(0x3671);
        codes.addItem(0x3672);
        codes.addItem(0x3673);
        codes.addItem(0x3674);
        codes.addItem(0x3675);
        codes.addItem(0x3676);
        codes.addItem(0x3677);
        codes.addItem(0x3678);
        codes.addItem(0x3679);
        codes.addItem(0x367a);
        codes.addItem(0x367b);
        codes.addItem(0x367c);
        codes.addItem(0x367d);
        codes.addItem(0x367e);
        codes.addItem(0x367f);
        codes.addItem(0x3680);
        codes.addItem(0x3681);
        codes.addItem(0x3682);
        codes.addItem(0x3683);
        codes.addItem(0x3684);
        codes.addItem(0x3685);
        codes.addItem(0x3686);
        codes.addItem(0x3687);
        codes.addItem(0x3688);
        codes.addItem(0x3689);
        codes.addItem(0x368a);
        codes.addItem(0x368b);
        codes.addItem(0x368c);
        codes.addItem(0x368d);
        codes.addItem(0x368e);
        codes.addItem(0x368f);
        codes.addItem(0x3690);
        codes.addItem(0x3691);
        codes.addItem(0x3692);
        codes.addItem(0x3693);
        codes.addItem(0x3694);
        codes.addItem(0x3695);
        codes.addItem(0x3696);
        codes.addItem(0x3697);
        codes.addItem(0x3698);
        codes.addItem(0x3699);
        codes.addItem(0x369a);
        codes.addItem(0x369b);
        codes.addItem(0x369c);
        codes.addItem(0x369d);
        codes.addItem(0x369e);
        codes.addItem(0x369f);
        codes.addItem(0x36a0);
        codes.addItem(0x36a1);
        codes.addItem(0x36a2);
        codes.addItem(0x36a3);
        codes.addItem(0x36a4);
        codes.addItem(0x36a5);
        codes.addItem(0x36a6);
        codes.addItem(0x36a7);
        codes.addItem(0x36a8);
        codes.addItem(0x36a9);
        codes.addItem(0x36aa);
        codes.addItem(0x36ab);
        codes.addItem(0x36ac);
        codes.addItem(0x36ad);
        codes.addItem(0x36ae);
        codes.addItem(0x36af);
        codes.addItem(0x36b0);
        codes.addItem(0x36b1);
        codes.addItem(0x36b2);
        codes.addItem(0x36b3);
        codes.addItem(0x36b4);
        codes.addItem(0x36b5);
        codes.addItem(0x36b6);
        codes.addItem(0x36b7);
        codes.addItem(0x36b8);
        codes.addItem(0x36b9);
        codes.addItem(0x36ba);
        codes.addItem(0x36bb);
        codes.addItem(0x36bc);
        codes.addItem(0x36bd);
        codes.addItem(0x36be);
        codes.addItem(0x36bf);
        codes.addItem(0x36c0);
        codes.addItem(0x36c1);
        codes.addItem(0x36c2);
        codes.addItem(0x36c3);
        codes.addItem(0x36c4);
        codes.addItem(0x36c5);
        codes.addItem(0x36c6);
        codes.addItem(0x36c7);
        codes.addItem(0x36c8);
        codes.addItem(0x36c9);
        codes.addItem(0x36ca);
        codes.addItem(0x36cb);
        codes.addItem(0x36cc);
        codes.addItem(0x36cd);
        codes.addItem(0x36ce);
        codes.addItem(0x36cf);
        codes.addItem(0x36d0);
        codes.addItem(0x36d1);
        codes.addItem(0x36d2);
        codes.addItem(0x36d3);
        codes.addItem(0x36d4);
        codes.addItem(0x36d5);
        codes.addItem(0x36d6);
        codes.addItem(0x36d7);
        codes.addItem(0x36d8);
        codes.addItem(0x36d9);
        codes.addItem(0x36da);
        codes.addItem(0x36db);
        codes.addItem(0x36dc);
        codes.addItem(0x36dd);
        codes.addItem(0x36de);
        codes.addItem(0x36df);
        codes.addItem(0x36e0);
        codes.addItem(0x36e1);
        codes.addItem(0x36e2);
        codes.addItem(0x36e3);
        codes.addItem(0x36e4);
        // 0x36e5 is skipped between 0x36e4 and 0x36e6. It is a getPrimaryCodes entry.
        codes.addItem(0x36e6);
        codes.addItem(0x36e7);
        codes.addItem(0x36e8);
        codes.addItem(0x36e9);
        codes.addItem(0x36ea);
        codes.addItem(0x36eb);
        codes.addItem(0x36ec);
        codes.addItem(0x36ed);
        codes.addItem(0x36ee);
        codes.addItem(0x36ef);
        codes.addItem(0x36f0);
        codes.addItem(0x36f1);
        codes.addItem(0x36f2);
        codes.addItem(0x36f3);
        codes.addItem(0x36f4);
        codes.addItem(0x36f5);
        codes.addItem(0x36f6);
        codes.addItem(0x36f7);
        codes.addItem(0x36f8);
        codes.addItem(0x36f9);
        codes.addItem(0x36fa);
        codes.addItem(0x36fb);
        codes.addItem(0x36fc);
        codes.addItem(0x36fd);
        codes.addItem(0x36fe);
        codes.addItem(0x36ff);
        codes.addItem(0x3700);
        codes.addItem(0x3701);
        codes.addItem(0x3702);
        codes.addItem(0x3703);
        codes.addItem(0x3704);
        codes.addItem(0x3705);
        codes.addItem(0x3706);
        codes.addItem(0x3707);
        codes.addItem(0x3708);
        codes.addItem(0x3709);
        codes.addItem(0x370a);
        codes.addItem(0x370b);
        codes.addItem(0x370c);
        codes.addItem(0x370d);
        codes.addItem(0x370e);
        codes.addItem(0x370f);
        codes.addItem(0x3710);
        codes.addItem(0x3711);
        codes.addItem(0x3712);
        codes.addItem(0x3713);
        codes.addItem(0x3714);
        codes.addItem(0x3715);
        codes.addItem(0x3716);
        codes.addItem(0x3717);
        codes.addItem(0x3718);
        codes.addItem(0x3719);
        codes.addItem(0x371a);
        codes.addItem(0x371b);
        codes.addItem(0x371c);
        codes.addItem(0x371d);
        codes.addItem(0x371e);
        codes.addItem(0x371f);
        codes.addItem(0x3720);
        codes.addItem(0x3721);
        codes.addItem(0x3722);
        codes.addItem(0x3723);
        codes.addItem(0x3724);
        codes.addItem(0x3725);
        // 0x3726 is skipped between 0x3725 and 0x3727. It is a getPrimaryCodes entry.
        codes.addItem(0x3727);
        codes.addItem(0x3728);
        codes.addItem(0x3729);
        codes.addItem(0x372a);
        codes.addItem(0x372b);
        codes.addItem(0x372c);
        codes.addItem(0x372d);
        codes.addItem(0x372e);
        codes.addItem(0x372f);
        codes.addItem(0x3730);
        codes.addItem(0x3731);
        codes.addItem(0x3732);
        codes.addItem(0x3733);
        codes.addItem(0x3734);
        codes.addItem(0x3735);
        codes.addItem(0x3736);
        codes.addItem(0x3737);
        codes.addItem(0x3738);
        codes.addItem(0x3739);
        codes.addItem(0x373a);
        codes.addItem(0x373b);
        codes.addItem(0x373c);
        codes.addItem(0x373d);
        codes.addItem(0x373e);
        codes.addItem(0x373f);
        codes.addItem(0x3740);
        codes.addItem(0x3741);
        codes.addItem(0x3742);
        codes.addItem(0x3743);
        codes.addItem(0x3744);
        codes.addItem(0x3745);
        codes.addItem(0x3746);
        codes.addItem(0x3747);
        codes.addItem(0x3748);
        codes.addItem(0x3749);
        codes.addItem(0x374a);
        codes.addItem(0x374b);
        codes.addItem(0x374c);
        codes.addItem(0x374d);
        codes.addItem(0x374e);
        codes.addItem(0x374f);
        codes.addItem(0x3750);
        codes.addItem(0x3751);
        codes.addItem(0x3752);
        codes.addItem(0x3753);
        codes.addItem(0x3754);
        codes.addItem(0x3755);
        codes.addItem(0x3756);
        codes.addItem(0x3757);
        codes.addItem(0x3758);
        codes.addItem(0x3759);
        codes.addItem(0x375a);
        codes.addItem(0x375b);
        codes.addItem(0x375c);
        // 0x375d is skipped, but 0x375e, 0x375f and 0x3760 are kept even though getPrimaryCodes
        // also holds them. 0x3761 and 0x3762 are skipped before the final 0x3763.
        codes.addItem(0x375e);
        codes.addItem(0x375f);
        codes.addItem(0x3760);
        codes.addItem(0x3763);

        return codes;
    }
}
