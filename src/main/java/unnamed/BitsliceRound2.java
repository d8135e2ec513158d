/*
 * Evaluates one fixed Boolean network over the integer fields of a shared BitsliceState. The
 * constructor keeps the state object, and each applyRound call rewrites many of its fields in one
 * straight-line pass. Every step is an AND, OR, XOR or AND-NOT of fields, so each bit position is
 * computed on its own: the pass is the same circuit run on every bit lane at once. Fields double
 * as scratch registers and are reassigned several times, so the value a name holds depends on
 * where it is read, and statement order is part of the logic. Fields such as x7, x38 and x42 take
 * a new result XORed onto their previous contents and then feed later gates.
 */
package unnamed;

/**
 * Holds nothing but the reference to a BitsliceState, so instances built over the same state
 * object read and write the same fields.
 */
final class BitsliceRound2 implements RoundFunction {
	/**
	 * Held by reference, so every change applyRound makes lands in the caller's BitsliceState
	 * object and is seen by any other code sharing it.
	 */
	private BitsliceState state;
	
	/**
	 * Stores the given state without checking it; a null state is accepted here and only fails,
	 * with a NullPointerException, at the first field access in applyRound.
	 */
	BitsliceRound2(final BitsliceState state)
	{
		this.state = state;
	}


	/**
	 * Runs the network once, top to bottom, leaving each gate's result in a state field for later
	 * statements and for whatever reads the state afterwards. Later lines read names that earlier
	 * lines overwrote, so moving, merging or splitting statements changes the result even when a
	 * line looks self-contained. Because bit lanes never mix, an edit can be checked by tracing a
	 * single lane with 0 and 1 values.
	 */
	@Override
	public final void applyRound(byte[] bytekeys, byte[] cipherText) 
	{
		state.x83 = state.x81 ^ state.x83; // x83 = x83 ^ x81
		// With x83 now the XOR from the line above, a lane stays 1 only where x164 is 1 and x83 is
		// 0; for example x164=1, x83=0 gives 1, and x164=1, x83=1 gives 0.
		state.x83 = state.x164 & ~state.x83;
		state.x83 = state.x140 ^ state.x83; // x83 = x83 ^ x140
		state.x31 = state.x83 ^ state.x31; // x31 = x31 ^ x83
		// x83 is reset to x15 | x31 and then left untouched until it is XORed with x178 in the x23
		// block, so any new write to x83 in between would change that later result.
		state.x83 = state.x15 | state.x31;
		state.x140 = state.x63 | state.x31;
		// This x81 is a short-lived temporary read by x18 and x140; it is overwritten below with
		// x31 & x15, the value the gate on x7 later consumes.
		state.x81 = state.x31 & state.x63;
		state.x18 = state.x39 & state.x81;
		state.x155 = state.x63 ^ state.x31;
		state.x153 = state.x39 & ~state.x155;
		state.x153 = state.x140 ^ state.x153;
		state.x48 = state.x39 & state.x155;
		// XORing x155 with its own AND against x39 leaves x155 & ~x39: with x155=1, x39=1 the AND
		// is 1 and 1^1 gives 0, while with x39=0 the AND is 0 and the result stays 1. The shape x
		// ^ (x & y) recurs throughout and equals x & ~y.
		state.x48 = state.x155 ^ state.x48;
		state.x160 = state.x39 & ~state.x155;
		state.x95 = state.x155 ^ state.x39;
		// From here down to x187, the code builds products of x31, x39 and x63 that are only
		// combined with x55 after x55 is updated further down, so these lines must stay ahead of
		// those uses.
		state.x58 = state.x39 & ~state.x31;
		state.x178 = state.x39 & state.x31;
		state.x178 = state.x140 ^ state.x178;
		state.x140 = state.x39 & state.x31;
		state.x140 = state.x81 ^ state.x140;
		// This value, x31 & x15, survives unchanged until x7 exists and is then read as x7 & ~x81.
		state.x81 = state.x31 & state.x15;
		state.x179 = state.x63 & ~state.x31;
		state.x180 = state.x39 & ~state.x179;
		// x179 is x63 & ~x31, so ORing x31 back gives x63 | x31: with x63=1, x31=0, x179 is 1 and
		// so is x181; with x63=0, x31=1, x179 is 0 and x181 is still 1.
		state.x181 = state.x179 | state.x31;
		state.x182 = state.x39 & state.x181;
		state.x182 = state.x179 ^ state.x182;
		state.x147 = state.x181 ^ state.x147;
		state.x181 = state.x39 & state.x181;
		state.x181 = state.x155 ^ state.x181;
		state.x179 = state.x39 & ~state.x179;
		state.x155 = state.x39 & state.x31;
		state.x155 = state.x63 ^ state.x155;
		state.x183 = state.x39 & ~state.x31;
		state.x184 = state.x31 & ~state.x63;
		// x184 is x31 & ~x63, so removing it from x31 leaves x31 & x63: with x31=1, x63=1, x184 is
		// 0 and the result is 1; with x31=1, x63=0, x184 is 1 and the result is 0.
		state.x185 = state.x31 & ~state.x184;
		state.x180 = state.x185 ^ state.x180;
		state.x85 = state.x185 ^ state.x85;
		state.x185 = state.x39 & ~state.x184;
		state.x185 = state.x184 ^ state.x185;
		state.x183 = state.x184 ^ state.x183;
		state.x186 = state.x39 & ~state.x184;
		state.x186 = state.x31 ^ state.x186;
		state.x187 = state.x184 ^ state.x39;
		// x145 takes x24 as it stood when applyRound was called; x24 itself is only rewritten much
		// later, after the x171 chain, and the updated x145 drives the x188 and x120 chains.
		state.x145 = state.x24 ^ state.x145;
		state.x188 = state.x145 & state.x149;
		state.x188 = state.x62 ^ state.x188;
		state.x188 = state.x40 & ~state.x188;
		state.x188 = state.x170 ^ state.x188;
		state.x107 = state.x188 ^ state.x107;
		state.x37 = state.x107 ^ state.x37;
		state.x120 = state.x145 ^ state.x120;
		state.x120 = state.x40 & ~state.x120;
		state.x120 = state.x77 ^ state.x120;
		// Clears every lane where x32 is 1, using x32 as it stood on entry, not the value x32
		// receives in the x23 block.
		state.x120 &= ~state.x32;
		state.x25 = state.x145 ^ state.x25;
		state.x103 = state.x25 ^ state.x103;
		state.x120 = state.x103 ^ state.x120;
		state.x89 = state.x120 ^ state.x89;
		// x0 is masked by x129 as it stood on entry; x129 is only updated after the x57 chain, so
		// moving this line past that update would apply a different mask.
		state.x0 &= ~state.x129;
		state.x169 = state.x0 ^ state.x169;
		state.x109 = state.x169 ^ state.x109;
		state.x109 = state.x75 & ~state.x109;
		state.x109 = state.x16 ^ state.x109;
		// x42 is updated here and this value feeds the long run of gates below; x42 is XORed again
		// after the x74 chain, and statements from then on see the newer value.
		state.x42 = state.x109 ^ state.x42;
		state.x109 = state.x152 ^ state.x42;
		state.x80 = state.x42 & ~state.x80;
		state.x141 = state.x42 & state.x141;
		state.x141 = state.x151 ^ state.x141;
		state.x141 = state.x26 & ~state.x141;
		state.x151 = state.x42 & ~state.x34;
		state.x151 = state.x13 ^ state.x151;
		state.x151 = state.x26 & state.x151;
		state.x13 = state.x42 & state.x50;
		state.x13 = state.x59 ^ state.x13;
		state.x144 = state.x42 & state.x144;
		state.x144 = state.x26 & state.x144;
		state.x144 = state.x80 ^ state.x144;
		// ORing with x124 forces a lane to 1 wherever x124 is 1. x124 still has its entry value
		// here and in the x165, x151 and x73 steps, while the last gates in the method see the
		// value x124 gets after the x183 chain.
		state.x144 |= state.x124;
		state.x78 = state.x42 & state.x78;
		state.x78 = state.x138 ^ state.x78;
		state.x27 = state.x42 & state.x27;
		state.x27 = state.x26 & ~state.x27;
		state.x165 = state.x42 & ~state.x165;
		state.x165 = state.x152 ^ state.x165;
		state.x165 = state.x26 & ~state.x165;
		state.x165 = state.x78 ^ state.x165;
		state.x165 |= state.x124;
		state.x52 = state.x42 & ~state.x52;
		state.x52 = state.x137 ^ state.x52;
		state.x141 = state.x52 ^ state.x141;
		state.x165 = state.x141 ^ state.x165;
		// x7 is updated, and the next lines tabulate its pairings with x37: x165 = x7 & ~x37, x141
		// = x37 | x7, x137 = x7 & x37 and x78 = x37 & ~x7. These are read much later together with
		// x61 and x29.
		state.x7 = state.x165 ^ state.x7;
		// x81 still holds x31 & x15 from the top of the method, so this is x7 & ~(x31 & x15).
		state.x81 = state.x7 & ~state.x81;
		state.x165 = state.x7 & ~state.x37;
		state.x141 = state.x37 | state.x7;
		// (x37 | x7) & ~x37 reduces to x7 & ~x37, the same as x165: with x7=1, x37=1 the OR is 1
		// and ~x37 is 0, giving 0; with x7=1, x37=0 it gives 1.
		state.x52 = state.x141 & ~state.x37;
		state.x137 = state.x7 & state.x37;
		state.x78 = state.x37 & ~state.x7;
		state.x79 = state.x42 & state.x79;
		state.x79 = state.x106 ^ state.x79;
		state.x151 = state.x79 ^ state.x151;
		state.x151 |= state.x124;
		state.x110 = state.x42 & ~state.x110;
		state.x110 = state.x116 ^ state.x110;
		state.x110 = state.x26 & state.x110;
		state.x110 = state.x13 ^ state.x110;
		state.x151 = state.x110 ^ state.x151;
		state.x47 = state.x151 ^ state.x47;
		// x85 holds the XOR with x185 made near the top, so lanes survive only where x47 is 1 and
		// that value is 0.
		state.x85 = state.x47 & ~state.x85;
		state.x166 = state.x42 & state.x166;
		state.x166 = state.x35 ^ state.x166;
		state.x166 = state.x26 & state.x166;
		state.x166 = state.x109 ^ state.x166;
		state.x142 = state.x42 & ~state.x142;
		state.x142 = state.x118 ^ state.x142;
		state.x73 = state.x42 & ~state.x73;
		state.x73 = state.x69 ^ state.x73;
		state.x73 = state.x26 & ~state.x73;
		state.x73 = state.x142 ^ state.x73;
		state.x73 &= ~state.x124;
		state.x73 = state.x166 ^ state.x73;
		state.x161 = state.x73 ^ state.x161;
		// x73 is reused for x161 | x134; the x73 chain above has already been folded into x161 on
		// the previous line, and this OR is what the x147 gate in the x117 block picks up.
		state.x73 = state.x161 | state.x134;
		state.x3 &= ~state.x42;
		state.x3 = state.x138 ^ state.x3;
		state.x27 = state.x3 ^ state.x27;
		state.x144 = state.x27 ^ state.x144;
		// x21 takes the x144 result; this updated x21 is read later as x21 & ~x29.
		state.x21 = state.x144 ^ state.x21;
		// x0 was masked by x129 above, so x19 here depends on x129's entry value as well.
		state.x19 &= ~state.x0;
		state.x19 = state.x117 & ~state.x19;
		state.x19 = state.x131 ^ state.x19;
		state.x128 = state.x19 ^ state.x128;
		// x38 is updated; x19 and x128 then split one value by x54: x19 keeps it only where x54 is
		// 0, and x128 is forced to 1 wherever x54 is 1.
		state.x38 = state.x128 ^ state.x38;
		state.x128 = state.x38 & ~state.x66;
		state.x128 = state.x43 ^ state.x128;
		state.x19 = state.x128 & ~state.x54;
		state.x128 = state.x54 | state.x128;
		state.x131 = state.x157 ^ state.x38;
		state.x144 = state.x131 & ~state.x54;
		state.x111 = state.x131 ^ state.x111;
		state.x27 = state.x125 ^ state.x38;
		state.x27 &= ~state.x54;
		state.x3 = state.x38 & state.x164;
		state.x3 = state.x43 ^ state.x3;
		// x88 is read at its entry value here and then reused as a temporary, so that entry value
		// is only available up to this line.
		state.x88 |= state.x38;
		state.x88 = state.x17 ^ state.x88;
		state.x143 = state.x38 | state.x143;
		state.x143 = state.x104 ^ state.x143;
		state.x143 = state.x132 | state.x143;
		state.x104 = state.x57 ^ state.x38;
		state.x100 = state.x104 ^ state.x100;
		state.x104 = state.x38 & ~state.x164;
		state.x104 = state.x157 ^ state.x104;
		state.x90 |= state.x38;
		state.x90 = state.x96 ^ state.x90;
		state.x17 = state.x68 | state.x38;
		state.x17 = state.x132 | state.x17;
		state.x138 = state.x38 & state.x43;
		state.x166 = state.x138 & ~state.x54;
		state.x142 = state.x38 & state.x30;
		state.x142 = state.x30 ^ state.x142;
		state.x144 = state.x142 ^ state.x144;
		state.x142 = state.x38 & ~state.x91;
		state.x142 = state.x43 ^ state.x142;
		state.x19 = state.x142 ^ state.x19;
		state.x19 = state.x76 | state.x19;
		state.x146 = state.x38 & state.x146;
		state.x146 = state.x126 ^ state.x146;
		state.x142 = state.x133 & ~state.x38;
		state.x142 = state.x92 ^ state.x142;
		// Lanes where x132 is 1 are cleared; two lines down, the AND-NOT keeps a lane only where
		// x56 is 1 and the x113 result is 0.
		state.x142 &= ~state.x132;
		state.x142 = state.x113 ^ state.x142;
		state.x142 = state.x56 & ~state.x142;
		state.x142 = state.x100 ^ state.x142;
		// x112 takes the x142 result; from here on x112 gates the x117, x9 and x115 blocks below.
		state.x112 = state.x142 ^ state.x112;
		state.x142 = state.x38 & state.x30;
		state.x142 &= ~state.x54;
		state.x100 = state.x38 & ~state.x30;
		state.x100 = state.x43 ^ state.x100;
		state.x100 &= ~state.x54;
		state.x100 = state.x104 ^ state.x100;
		state.x100 &= ~state.x76;
		state.x100 = state.x3 ^ state.x100;
		// x46 is only read in this method and acts as a mask: each lane where x46 is 1 is forced
		// to 1 here, and it is cleared by the &= ~x46 on x57.
		state.x100 = state.x46 | state.x100;
		state.x3 = state.x38 & state.x126;
		state.x17 = state.x3 ^ state.x17;
		state.x17 = state.x56 & state.x17;
		state.x3 = state.x38 & ~state.x164;
		state.x3 = state.x139 ^ state.x3;
		state.x104 = state.x54 | state.x3;
		state.x142 = state.x3 ^ state.x142;
		state.x150 |= state.x38;
		state.x150 = state.x87 ^ state.x150;
		state.x150 &= ~state.x132;
		state.x150 = state.x88 ^ state.x150;
		state.x88 = state.x38 & state.x164;
		state.x88 = state.x139 ^ state.x88;
		state.x27 = state.x88 ^ state.x27;
		state.x27 = state.x76 | state.x27;
		state.x27 = state.x144 ^ state.x27;
		state.x27 |= state.x46;
		state.x144 = state.x38 & state.x157;
		state.x144 = state.x139 ^ state.x144;
		state.x65 = state.x38 & state.x65;
		state.x65 = state.x70 ^ state.x65;
		state.x143 = state.x65 ^ state.x143;
		state.x65 = state.x38 & ~state.x139;
		state.x65 = state.x157 ^ state.x65;
		state.x148 = state.x65 ^ state.x148;
		state.x166 = state.x65 ^ state.x166;
		state.x166 &= ~state.x76;
		state.x57 |= state.x38;
		state.x57 = state.x70 ^ state.x57;
		state.x57 = state.x132 | state.x57;
		state.x57 = state.x90 ^ state.x57;
		state.x57 = state.x56 & state.x57;
		state.x57 = state.x143 ^ state.x57;
		state.x51 = state.x57 ^ state.x51;
		state.x57 = state.x38 & state.x30;
		state.x57 = state.x91 ^ state.x57;
		// x91 must read x57 before the x54 OR below overwrites it; both start from the same x91 ^
		// (x38 & x30) value and then diverge.
		state.x91 = state.x54 & ~state.x57;
		state.x91 = state.x65 ^ state.x91;
		state.x91 &= ~state.x76;
		state.x91 = state.x142 ^ state.x91;
		state.x91 = state.x46 | state.x91;
		state.x57 = state.x54 | state.x57;
		state.x57 = state.x138 ^ state.x57;
		state.x57 = state.x76 | state.x57;
		state.x57 = state.x148 ^ state.x57;
		state.x57 &= ~state.x46;
		state.x148 = state.x38 & ~state.x66;
		state.x148 = state.x54 | state.x148;
		state.x148 = state.x144 ^ state.x148;
		state.x19 = state.x148 ^ state.x19;
		state.x100 = state.x19 ^ state.x100;
		// x9 is updated, and the following lines tabulate its pairings with x134. x100 = x9 ^
		// x134, x148 and x138 both hold x134 & ~x9, and x142 becomes x9 & ~x134 through the x ^ (x
		// & y) shape.
		state.x9 = state.x100 ^ state.x9;
		state.x100 = state.x9 ^ state.x134;
		state.x19 = state.x100 & ~state.x63;
		state.x148 = state.x134 & ~state.x9;
		// x148 and x138 keep x134 & ~x9 unchanged until the x115 block, where each is combined
		// separately, so neither may be reused as scratch in between.
		state.x144 = state.x148 & state.x63;
		state.x138 = state.x134 & ~state.x9;
		state.x142 = state.x134 & state.x9;
		state.x142 = state.x9 ^ state.x142;
		state.x19 = state.x142 ^ state.x19;
		// x89 is the value set by the x120 chain near the top; only lanes where it is 1 and the
		// x142 result is 0 survive.
		state.x19 = state.x89 & ~state.x19;
		state.x133 = state.x38 & ~state.x133;
		state.x133 = state.x126 ^ state.x133;
		state.x133 = state.x132 | state.x133;
		state.x133 = state.x146 ^ state.x133;
		state.x133 = state.x56 & ~state.x133;
		state.x133 = state.x150 ^ state.x133;
		// x55 is updated, and the products of x31, x39 and x63 built at the top are now merged
		// with it and gated by x47 and x89.
		state.x55 = state.x133 ^ state.x55;
		state.x140 &= state.x55;
		state.x140 = state.x153 ^ state.x140;
		state.x140 = state.x47 & ~state.x140;
		state.x179 = state.x55 | state.x179;
		state.x179 = state.x153 ^ state.x179;
		state.x85 = state.x179 ^ state.x85;
		state.x58 &= ~state.x55;
		state.x58 = state.x147 ^ state.x58;
		state.x58 = state.x47 & state.x58;
		state.x179 = state.x180 & state.x55;
		state.x179 = state.x160 ^ state.x179;
		state.x140 = state.x179 ^ state.x140;
		state.x140 = state.x89 & ~state.x140;
		state.x140 = state.x85 ^ state.x140;
		// x86 takes the x140 result; the gates on x24 near the end are masked by this updated x86.
		state.x86 = state.x140 ^ state.x86;
		state.x140 = state.x55 & state.x147;
		state.x140 = state.x63 ^ state.x140;
		state.x187 = state.x55 & ~state.x187;
		state.x187 = state.x8 ^ state.x187;
		state.x187 = state.x47 & ~state.x187;
		state.x184 &= state.x55;
		state.x184 = state.x182 ^ state.x184;
		state.x184 = state.x47 & ~state.x184;
		state.x184 = state.x140 ^ state.x184;
		state.x140 = state.x183 & state.x55;
		state.x140 = state.x185 ^ state.x140;
		state.x140 = state.x47 & state.x140;
		state.x185 = state.x55 | state.x63;
		state.x185 = state.x95 ^ state.x185;
		state.x182 = state.x55 & ~state.x95;
		state.x182 = state.x155 ^ state.x182;
		state.x182 = state.x47 & state.x182;
		state.x182 = state.x185 ^ state.x182;
		// x186 holds x31 ^ (x39 & ~x184) from the top, and lanes where x55 is 1 are cleared before
		// x147 is folded in.
		state.x186 &= ~state.x55;
		state.x186 = state.x147 ^ state.x186;
		state.x180 = state.x55 & ~state.x180;
		state.x180 = state.x63 ^ state.x180;
		state.x187 = state.x180 ^ state.x187;
		state.x187 = state.x89 & ~state.x187;
		state.x187 = state.x182 ^ state.x187;
		// x56 still has its entry value here, because its first write comes after x117 is updated;
		// all earlier gates on x56 read that same value.
		state.x187 ^= state.x56;
		state.x178 = state.x55 & ~state.x178;
		state.x178 = state.x95 ^ state.x178;
		state.x58 = state.x178 ^ state.x58;
		state.x18 &= state.x55;
		state.x18 = state.x48 ^ state.x18;
		state.x140 = state.x18 ^ state.x140;
		state.x140 = state.x89 & ~state.x140;
		state.x140 = state.x184 ^ state.x140;
		state.x10 = state.x140 ^ state.x10;
		state.x183 &= state.x55;
		state.x183 = state.x181 ^ state.x183;
		state.x183 = state.x47 & ~state.x183;
		state.x183 = state.x186 ^ state.x183;
		state.x183 = state.x89 & state.x183;
		state.x183 = state.x58 ^ state.x183;
		// x124 is updated here; only statements below this line see the new value.
		state.x124 = state.x183 ^ state.x124;
		state.x96 = state.x38 & ~state.x96;
		state.x96 = state.x68 ^ state.x96;
		state.x96 &= ~state.x132;
		state.x68 = state.x38 & ~state.x30;
		state.x68 = state.x139 ^ state.x68;
		state.x68 &= state.x54;
		state.x68 = state.x131 ^ state.x68;
		state.x131 = state.x38 & ~state.x164;
		state.x131 = state.x125 ^ state.x131;
		state.x104 = state.x131 ^ state.x104;
		state.x166 = state.x104 ^ state.x166;
		state.x57 = state.x166 ^ state.x57;
		// x129 is updated; the gates on x129 in the x117 block read this value, unlike the mask on
		// x0 at the top.
		state.x129 = state.x57 ^ state.x129;
		state.x125 = state.x38 & state.x125;
		state.x125 = state.x30 ^ state.x125;
		state.x125 = state.x54 | state.x125;
		state.x125 = state.x3 ^ state.x125;
		state.x125 &= ~state.x76;
		state.x125 = state.x68 ^ state.x125;
		state.x91 = state.x125 ^ state.x91;
		state.x121 = state.x91 ^ state.x121;
		state.x91 = state.x121 | state.x33;
		state.x125 = state.x154 & ~state.x121;
		state.x66 = state.x38 & ~state.x66;
		state.x66 = state.x127 ^ state.x66;
		state.x128 = state.x66 ^ state.x128;
		state.x128 = state.x76 | state.x128;
		state.x128 = state.x111 ^ state.x128;
		state.x27 = state.x128 ^ state.x27;
		// x61 is updated, and the following block tabulates its pairings with x7, x37, x31 and
		// x15, which feed the x29 block and, further on, the x23 block.
		state.x61 = state.x27 ^ state.x61;
		state.x27 = state.x61 & ~state.x7;
		state.x128 = state.x61 & state.x7;
		state.x128 = state.x37 ^ state.x128;
		state.x111 = state.x61 & state.x137;
		state.x66 = state.x61 & state.x7;
		state.x66 = state.x141 ^ state.x66;
		state.x127 = state.x31 & ~state.x61;
		state.x68 = state.x61 & ~state.x15;
		state.x3 = state.x61 & state.x78;
		state.x3 = state.x137 ^ state.x3;
		state.x57 = state.x61 & ~state.x7;
		state.x57 = state.x137 ^ state.x57;
		state.x166 = state.x61 & ~state.x37;
		state.x166 = state.x141 ^ state.x166;
		state.x104 = state.x52 ^ state.x61;
		state.x131 = state.x61 | state.x31;
		// x131 is x61 | x31, so removing x31 leaves x61 & ~x31: with x61=1, x31=0 it gives 1, and
		// with x61=1, x31=1 it gives 0.
		state.x139 = state.x131 & ~state.x31;
		state.x183 = state.x15 | state.x131;
		state.x58 = state.x131 & ~state.x15;
		state.x186 = state.x61 & state.x31;
		// x186 is x61 & x31, so this leaves x31 & ~x61; x127 already holds the same value.
		state.x181 = state.x31 & ~state.x186;
		state.x140 = state.x181 & ~state.x15;
		state.x184 = state.x15 | state.x181;
		state.x18 = state.x141 ^ state.x61;
		state.x48 = state.x61 & state.x7;
		state.x178 = state.x61 ^ state.x31;
		state.x95 = state.x61 & ~state.x137;
		state.x95 = state.x7 ^ state.x95;
		state.x52 = state.x61 & ~state.x52;
		state.x52 = state.x37 ^ state.x52;
		state.x182 = state.x61 & state.x78;
		state.x182 = state.x7 ^ state.x182;
		state.x180 = state.x61 & ~state.x31;
		state.x180 &= ~state.x15;
		state.x147 = state.x61 & state.x165;
		state.x147 = state.x137 ^ state.x147;
		state.x185 = state.x61 & state.x7;
		state.x185 = state.x137 ^ state.x185;
		// The x7 & x37 value held in x137 was already read by x111, x95, x147 and x185 above; from
		// here on only those copies carry it.
		state.x137 = state.x38 & ~state.x30;
		state.x137 = state.x113 ^ state.x137;
		state.x96 = state.x137 ^ state.x96;
		state.x17 = state.x96 ^ state.x17;
		// x29 is updated. The gates that follow use x53 and x45 as masks, and neither is written
		// in this method, so their entry values decide which lanes pass.
		state.x29 = state.x17 ^ state.x29;
		state.x17 = state.x29 & ~state.x7;
		state.x17 = state.x128 ^ state.x17;
		state.x182 &= ~state.x29;
		state.x182 = state.x18 ^ state.x182;
		state.x18 = state.x111 & ~state.x29;
		state.x18 = state.x37 ^ state.x18;
		state.x18 &= ~state.x53;
		state.x147 &= ~state.x29;
		state.x147 = state.x48 ^ state.x147;
		state.x141 |= state.x29;
		state.x141 = state.x66 ^ state.x141;
		state.x141 &= ~state.x53;
		state.x66 = state.x185 & ~state.x29;
		state.x66 = state.x78 ^ state.x66;
		state.x66 &= ~state.x53;
		state.x78 = state.x165 & ~state.x29;
		state.x78 = state.x185 ^ state.x78;
		state.x78 &= ~state.x53;
		state.x78 = state.x147 ^ state.x78;
		state.x78 = state.x45 & ~state.x78;
		state.x147 = state.x29 & ~state.x7;
		state.x147 = state.x165 ^ state.x147;
		state.x165 = state.x3 & ~state.x29;
		state.x165 = state.x52 ^ state.x165;
		state.x66 = state.x165 ^ state.x66;
		state.x66 = state.x45 & ~state.x66;
		state.x165 = state.x21 & ~state.x29;
		state.x52 = state.x29 | state.x104;
		state.x52 &= ~state.x53;
		state.x166 |= state.x29;
		state.x166 = state.x57 ^ state.x166;
		state.x166 = state.x53 | state.x166;
		state.x166 = state.x17 ^ state.x166;
		state.x78 = state.x166 ^ state.x78;
		// x2 takes the x78 result; x78 is then reused at once for the x29 & x27 chain.
		state.x2 = state.x78 ^ state.x2;
		state.x78 = state.x29 & state.x27;
		state.x78 &= ~state.x53;
		state.x78 = state.x147 ^ state.x78;
		state.x78 = state.x45 & ~state.x78;
		state.x147 = state.x95 & ~state.x29;
		state.x147 = state.x128 ^ state.x147;
		state.x52 = state.x147 ^ state.x52;
		state.x66 = state.x52 ^ state.x66;
		state.x159 = state.x66 ^ state.x159;
		state.x111 = state.x29 & ~state.x111;
		state.x111 = state.x95 ^ state.x111;
		state.x18 = state.x111 ^ state.x18;
		state.x104 = state.x29 & ~state.x104;
		state.x104 = state.x128 ^ state.x104;
		state.x141 = state.x104 ^ state.x141;
		state.x141 = state.x45 & ~state.x141;
		state.x141 = state.x18 ^ state.x141;
		state.x4 = state.x141 ^ state.x4;
		state.x27 = state.x29 & state.x27;
		state.x27 = state.x3 ^ state.x27;
		state.x27 = state.x53 | state.x27;
		state.x27 = state.x182 ^ state.x27;
		state.x78 = state.x27 ^ state.x78;
		state.x22 = state.x78 ^ state.x22;
		// These are the pairings of x187 with x22. x3 = (x187 & ~x22) | x22 reduces to x187 | x22,
		// the same as x78, and x18 = x22 & ~(x22 & ~x187) reduces to x22 & x187, the same as x104.
		// For x187=1, x22=0: x182=1, x3=1, x141=0, x18=0.
		state.x78 = state.x187 | state.x22;
		state.x27 = state.x187 ^ state.x22;
		state.x182 = state.x187 & ~state.x22;
		state.x3 = state.x182 | state.x22;
		state.x141 = state.x22 & ~state.x187;
		state.x18 = state.x22 & ~state.x141;
		state.x104 = state.x22 & state.x187;
		// x0 still holds the masked value from the top of the method, since x0 is only rewritten
		// further down in this block.
		state.x71 = state.x0 ^ state.x71;
		state.x114 = state.x71 ^ state.x114;
		state.x114 = state.x117 & ~state.x114;
		state.x114 = state.x94 ^ state.x114;
		state.x102 = state.x114 ^ state.x102;
		// x44 is updated and tabulated against x132 and x122; x44 keeps this value until x93 reads
		// it, after which it is reused as scratch.
		state.x44 = state.x102 ^ state.x44;
		state.x102 = state.x44 & ~state.x132;
		state.x114 = state.x102 & ~state.x122;
		state.x102 &= ~state.x122;
		state.x94 = state.x132 | state.x44;
		state.x71 = state.x122 | state.x94;
		state.x71 = state.x94 ^ state.x71;
		state.x82 = state.x71 ^ state.x82;
		state.x82 = state.x36 | state.x82;
		state.x71 = state.x94 & ~state.x132;
		state.x71 = state.x122 | state.x71;
		state.x102 = state.x94 ^ state.x102;
		state.x102 = state.x56 & ~state.x102;
		state.x102 = state.x132 ^ state.x102;
		state.x162 = state.x102 ^ state.x162;
		state.x162 = state.x108 | state.x162;
		state.x102 = state.x132 & ~state.x44;
		state.x99 = state.x102 ^ state.x99;
		state.x99 = state.x56 & state.x99;
		state.x82 = state.x99 ^ state.x82;
		state.x82 &= ~state.x108;
		state.x99 = state.x102 & ~state.x122;
		state.x99 &= ~state.x56;
		state.x99 = state.x36 | state.x99;
		state.x102 &= ~state.x122;
		state.x102 = state.x94 ^ state.x102;
		state.x101 = state.x102 ^ state.x101;
		state.x101 = state.x36 | state.x101;
		state.x102 = state.x44 ^ state.x132;
		// x0 is reused from here on; the earlier masked x0 has already been read by x19 and x71.
		state.x0 = state.x122 | state.x102;
		state.x0 = state.x94 ^ state.x0;
		state.x128 = state.x56 & ~state.x0;
		state.x114 = state.x102 ^ state.x114;
		state.x114 = state.x56 | state.x114;
		state.x111 = state.x44 & state.x132;
		state.x72 = state.x111 ^ state.x72;
		state.x72 = state.x36 | state.x72;
		state.x95 = state.x111 & ~state.x122;
		state.x95 = state.x94 ^ state.x95;
		state.x95 = state.x36 | state.x95;
		state.x66 = state.x122 | state.x111;
		state.x66 = state.x111 ^ state.x66;
		state.x163 = state.x66 ^ state.x163;
		state.x163 = state.x36 | state.x163;
		state.x66 = state.x111 & state.x56;
		state.x52 = state.x122 | state.x111;
		state.x52 = state.x102 ^ state.x52;
		state.x66 = state.x52 ^ state.x66;
		state.x99 = state.x66 ^ state.x99;
		state.x66 = state.x132 & ~state.x111;
		state.x52 = state.x122 | state.x66;
		state.x52 = state.x56 & ~state.x52;
		state.x147 = state.x122 | state.x66;
		state.x147 = state.x94 ^ state.x147;
		state.x52 = state.x147 ^ state.x52;
		state.x95 = state.x52 ^ state.x95;
		state.x95 &= ~state.x108;
		state.x71 = state.x66 ^ state.x71;
		state.x156 = state.x71 ^ state.x156;
		state.x72 = state.x156 ^ state.x72;
		state.x162 = state.x72 ^ state.x162;
		// x23 is updated, and the next block pairs it with the x61, x31 and x15 products, gated by
		// x7 and x39.
		state.x23 = state.x162 ^ state.x23;
		state.x162 = state.x139 ^ state.x23;
		state.x72 = state.x15 | state.x162;
		state.x156 = state.x162 & state.x15;
		state.x156 = state.x162 ^ state.x156;
		state.x156 = state.x7 & ~state.x156;
		state.x162 = state.x23 & ~state.x186;
		state.x162 = state.x131 ^ state.x162;
		state.x68 = state.x162 ^ state.x68;
		state.x68 = state.x7 & ~state.x68;
		state.x66 = state.x23 & state.x178;
		state.x66 = state.x131 ^ state.x66;
		state.x66 = state.x15 | state.x66;
		state.x52 = state.x23 & ~state.x131;
		state.x52 = state.x127 ^ state.x52;
		state.x72 = state.x52 ^ state.x72;
		state.x72 = state.x7 & ~state.x72;
		state.x52 = state.x23 & state.x61;
		state.x66 = state.x52 ^ state.x66;
		state.x72 = state.x66 ^ state.x72;
		state.x72 = state.x39 & state.x72;
		state.x66 = state.x23 & ~state.x186;
		state.x66 = state.x127 ^ state.x66;
		state.x180 = state.x66 ^ state.x180;
		state.x68 = state.x180 ^ state.x68;
		state.x68 = state.x39 & state.x68;
		state.x180 = state.x23 & state.x61;
		state.x180 = state.x31 ^ state.x180;
		state.x140 = state.x180 ^ state.x140;
		state.x140 = state.x7 & state.x140;
		state.x180 = state.x23 & ~state.x131;
		state.x180 = state.x139 ^ state.x180;
		state.x140 = state.x180 ^ state.x140;
		state.x140 = state.x39 & ~state.x140;
		state.x178 = state.x23 & ~state.x178;
		state.x178 = state.x186 ^ state.x178;
		state.x58 = state.x178 ^ state.x58;
		state.x178 = state.x23 & state.x131;
		state.x178 = state.x181 ^ state.x178;
		state.x184 = state.x178 ^ state.x184;
		state.x184 = state.x7 & state.x184;
		state.x83 = state.x178 ^ state.x83;
		state.x81 = state.x83 ^ state.x81;
		state.x140 = state.x81 ^ state.x140;
		state.x140 ^= state.x122;
		state.x81 = state.x23 & state.x61;
		state.x81 = state.x61 ^ state.x81;
		state.x81 &= state.x15;
		state.x81 = state.x7 & ~state.x81;
		state.x81 = state.x58 ^ state.x81;
		state.x58 = state.x23 & ~state.x131;
		state.x58 = state.x131 ^ state.x58;
		state.x183 = state.x58 ^ state.x183;
		state.x183 = state.x7 & state.x183;
		state.x183 = state.x39 & ~state.x183;
		state.x183 = state.x81 ^ state.x183;
		// x32 is updated. x183, x81 and x58 all start as x32 & ~x159, x131 becomes x159 & ~x32
		// through the x ^ (x | y) shape, and x83 is x159 | x32; each copy is later combined with
		// x24 separately.
		state.x32 = state.x183 ^ state.x32;
		state.x183 = state.x32 & ~state.x159;
		state.x81 = state.x32 & ~state.x159;
		state.x58 = state.x32 & ~state.x159;
		state.x131 = state.x159 | state.x32;
		state.x131 = state.x32 ^ state.x131;
		state.x83 = state.x159 | state.x32;
		state.x178 = state.x23 & ~state.x61;
		state.x178 = state.x139 ^ state.x178;
		// x139 is overwritten only after its last read as x61 & ~x31 in the previous line.
		state.x139 = state.x178 ^ state.x15;
		state.x184 = state.x139 ^ state.x184;
		state.x68 = state.x184 ^ state.x68;
		// x50 is updated and paired with x4. x186 = x4 & ~(x4 & ~x50) reduces to x4 & x50, and x66
		// = x4 | (x50 & ~x4) reduces to x4 | x50. For x4=1, x50=0: x181 is 1 and x186 is 0; for
		// x4=1, x50=1: x181 is 0 and x186 is 1.
		state.x50 = state.x68 ^ state.x50;
		state.x68 = state.x4 | state.x50;
		state.x184 = state.x50 & state.x4;
		state.x139 = state.x50 ^ state.x4;
		state.x181 = state.x4 & ~state.x50;
		state.x186 = state.x4 & ~state.x181;
		state.x180 = state.x50 & ~state.x4;
		state.x66 = state.x4 | state.x180;
		state.x178 = state.x15 | state.x178;
		state.x178 = state.x162 ^ state.x178;
		state.x156 = state.x178 ^ state.x156;
		state.x72 = state.x156 ^ state.x72;
		state.x54 = state.x72 ^ state.x54;
		state.x71 = state.x56 | state.x71;
		state.x71 = state.x0 ^ state.x71;
		state.x71 &= ~state.x36;
		state.x111 = state.x56 | state.x111;
		state.x163 = state.x111 ^ state.x163;
		state.x163 = state.x108 | state.x163;
		state.x163 = state.x99 ^ state.x163;
		// x117 is updated, and most of the following lines combine it with x134, x11, x161 and
		// x41, with x112 gating the results.
		state.x117 = state.x163 ^ state.x117;
		state.x163 = state.x117 & ~state.x134;
		state.x99 = state.x163 & ~state.x11;
		state.x99 = state.x117 ^ state.x99;
		state.x111 = state.x161 | state.x99;
		state.x111 = state.x117 ^ state.x111;
		state.x111 = state.x41 | state.x111;
		state.x56 = state.x163 & ~state.x161;
		state.x0 = state.x163 & ~state.x161;
		// x158 is read at its entry value here, before being reused several times as a temporary.
		state.x158 = state.x117 & ~state.x158;
		state.x158 = state.x1 ^ state.x158;
		state.x1 = state.x129 & state.x158;
		state.x72 = state.x117 | state.x67;
		state.x72 &= ~state.x129;
		state.x72 = state.x158 ^ state.x72;
		state.x158 = state.x134 & ~state.x117;
		state.x156 = state.x158 & ~state.x11;
		state.x178 = state.x156 & ~state.x161;
		state.x156 = state.x161 | state.x156;
		state.x130 = state.x117 | state.x130;
		state.x130 = state.x64 ^ state.x130;
		state.x1 = state.x130 ^ state.x1;
		state.x130 = state.x134 | state.x117;
		state.x162 = state.x11 | state.x130;
		state.x127 = state.x161 | state.x130;
		state.x127 = state.x130 ^ state.x127;
		state.x52 = state.x130 & ~state.x11;
		state.x52 = state.x134 ^ state.x52;
		state.x0 = state.x52 ^ state.x0;
		state.x0 = state.x41 | state.x0;
		state.x52 = state.x130 & ~state.x11;
		state.x147 = state.x130 & ~state.x11;
		state.x94 = state.x130 & ~state.x117;
		state.x166 = state.x11 | state.x94;
		state.x166 = state.x163 ^ state.x166;
		state.x17 = state.x130 & ~state.x11;
		state.x17 = state.x161 | state.x17;
		state.x168 &= state.x117;
		state.x168 = state.x129 & ~state.x168;
		state.x57 = state.x134 & state.x117;
		state.x185 = state.x57 & ~state.x11;
		state.x185 = state.x117 ^ state.x185;
		state.x48 = state.x161 | state.x185;
		state.x185 &= state.x161;
		state.x185 = state.x117 ^ state.x185;
		state.x185 = state.x41 | state.x185;
		state.x96 = state.x117 & ~state.x57;
		state.x137 = state.x11 | state.x96;
		state.x137 = state.x130 ^ state.x137;
		state.x156 = state.x137 ^ state.x156;
		state.x111 = state.x156 ^ state.x111;
		state.x147 = state.x96 ^ state.x147;
		state.x73 = state.x147 ^ state.x73;
		state.x73 &= ~state.x41;
		state.x73 = state.x127 ^ state.x73;
		state.x73 = state.x112 & ~state.x73;
		state.x178 = state.x57 ^ state.x178;
		state.x127 = state.x57 & ~state.x11;
		state.x127 = state.x158 ^ state.x127;
		state.x158 = state.x11 | state.x117;
		state.x158 = state.x130 ^ state.x158;
		state.x158 = state.x161 & ~state.x158;
		state.x158 = state.x117 ^ state.x158;
		state.x158 &= ~state.x41;
		state.x6 &= ~state.x117;
		state.x74 = state.x117 & state.x74;
		state.x74 = state.x98 ^ state.x74;
		state.x74 = state.x129 & state.x74;
		state.x74 = state.x176 ^ state.x74;
		state.x74 = state.x161 | state.x74;
		state.x74 = state.x1 ^ state.x74;
		// x42 gets its second update; this and the later gates on x42 use the new value.
		state.x42 = state.x74 ^ state.x42;
		state.x74 = state.x42 & ~state.x186;
		state.x74 = state.x50 ^ state.x74;
		state.x74 = state.x124 | state.x74;
		state.x1 = state.x42 & ~state.x180;
		state.x176 = state.x134 ^ state.x117;
		state.x98 = state.x176 & ~state.x11;
		state.x98 = state.x57 ^ state.x98;
		state.x48 = state.x98 ^ state.x48;
		state.x185 = state.x48 ^ state.x185;
		state.x162 = state.x176 ^ state.x162;
		state.x17 = state.x162 ^ state.x17;
		state.x0 = state.x17 ^ state.x0;
		state.x73 = state.x0 ^ state.x73;
		// x14 is updated and combined with the x187 and x22 pairings built earlier, producing many
		// two-input forms such as x73 = x187 & ~x14.
		state.x14 = state.x73 ^ state.x14;
		state.x73 = state.x14 & state.x187;
		state.x73 = state.x187 ^ state.x73;
		state.x0 = state.x78 ^ state.x14;
		state.x17 = state.x14 & state.x187;
		state.x17 = state.x22 ^ state.x17;
		state.x162 = state.x14 & state.x141;
		state.x48 = state.x14 & ~state.x187;
		state.x48 = state.x187 ^ state.x48;
		state.x98 = state.x14 & state.x22;
		state.x98 = state.x141 ^ state.x98;
		state.x57 = state.x14 & state.x182;
		state.x57 = state.x3 ^ state.x57;
		state.x3 = state.x14 & state.x3;
		state.x3 = state.x104 ^ state.x3;
		state.x130 = state.x14 & ~state.x27;
		state.x130 = state.x141 ^ state.x130;
		state.x147 = state.x14 & ~state.x187;
		state.x147 = state.x22 ^ state.x147;
		state.x96 = state.x14 & ~state.x187;
		state.x96 = state.x182 ^ state.x96;
		state.x156 = state.x14 & state.x27;
		state.x156 = state.x27 ^ state.x156;
		state.x137 = state.x14 & ~state.x78;
		state.x137 = state.x104 ^ state.x137;
		state.x104 = state.x14 & state.x187;
		state.x104 = state.x182 ^ state.x104;
		state.x182 = state.x176 & ~state.x11;
		state.x182 = state.x163 ^ state.x182;
		state.x56 = state.x182 ^ state.x56;
		state.x56 &= ~state.x41;
		state.x56 = state.x112 & ~state.x56;
		state.x182 = state.x161 | state.x176;
		state.x182 = state.x99 ^ state.x182;
		state.x182 &= ~state.x41;
		state.x182 = state.x178 ^ state.x182;
		state.x182 = state.x112 & state.x182;
		state.x182 = state.x111 ^ state.x182;
		state.x105 = state.x182 ^ state.x105;
		state.x52 = state.x176 ^ state.x52;
		state.x52 = state.x161 | state.x52;
		state.x52 = state.x166 ^ state.x52;
		state.x158 = state.x52 ^ state.x158;
		state.x56 = state.x158 ^ state.x56;
		// x36 takes the x56 result only after every earlier gate has read x36 as a mask.
		state.x36 = state.x56 ^ state.x36;
		state.x172 &= ~state.x117;
		state.x93 = state.x117 & state.x93;
		state.x93 = state.x129 & state.x93;
		state.x119 = state.x117 & ~state.x119;
		state.x119 = state.x177 ^ state.x119;
		state.x119 = state.x129 & state.x119;
		state.x119 = state.x6 ^ state.x119;
		state.x119 = state.x161 | state.x119;
		state.x173 = state.x117 & state.x173;
		state.x173 = state.x97 ^ state.x173;
		state.x173 = state.x129 & state.x173;
		state.x173 = state.x172 ^ state.x173;
		state.x173 = state.x161 | state.x173;
		state.x173 = state.x72 ^ state.x173;
		// x38 gets its second update, after all the x38 gates of the earlier block have run.
		state.x38 = state.x173 ^ state.x38;
		state.x173 = state.x161 | state.x117;
		state.x173 = state.x127 ^ state.x173;
		state.x173 = state.x41 | state.x173;
		state.x174 = state.x117 & ~state.x174;
		state.x174 = state.x60 ^ state.x174;
		state.x60 = state.x11 | state.x117;
		state.x60 = state.x161 | state.x60;
		state.x60 = state.x94 ^ state.x60;
		state.x173 = state.x60 ^ state.x173;
		state.x173 = state.x112 & ~state.x173;
		state.x173 = state.x185 ^ state.x173;
		// x76 is updated and tabulated against x32 and x159; x173 and x185 both start as x159 |
		// (x32 | x76) and then diverge.
		state.x76 = state.x173 ^ state.x76;
		state.x173 = state.x32 | state.x76;
		state.x185 = state.x159 | state.x173;
		state.x173 = state.x159 | state.x173;
		state.x173 = state.x76 ^ state.x173;
		state.x60 = state.x76 ^ state.x32;
		state.x94 = state.x159 | state.x60;
		state.x127 = state.x60 & ~state.x159;
		state.x72 = state.x60 ^ state.x159;
		state.x172 = state.x32 & ~state.x76;
		state.x97 = state.x32 & ~state.x172;
		state.x97 = state.x159 | state.x97;
		state.x97 = state.x172 ^ state.x97;
		state.x183 = state.x172 ^ state.x183;
		state.x127 = state.x172 ^ state.x127;
		state.x6 = state.x76 & state.x32;
		state.x6 = state.x159 ^ state.x6;
		state.x177 = state.x76 & ~state.x32;
		state.x56 = state.x32 | state.x177;
		state.x94 = state.x56 ^ state.x94;
		state.x56 &= ~state.x159;
		state.x56 = state.x76 ^ state.x56;
		state.x158 = state.x159 | state.x177;
		state.x158 = state.x60 ^ state.x158;
		state.x60 = state.x177 & ~state.x159;
		state.x58 = state.x177 ^ state.x58;
		state.x171 = state.x117 & ~state.x171;
		state.x171 = state.x154 ^ state.x171;
		state.x171 = state.x129 & ~state.x171;
		state.x171 = state.x174 ^ state.x171;
		state.x119 = state.x171 ^ state.x119;
		// x24 is updated; the gates that follow combine it with the x32, x76 and x159 pairings and
		// mask them with x86.
		state.x24 = state.x119 ^ state.x24;
		state.x173 &= ~state.x24;
		state.x173 = state.x72 ^ state.x173;
		state.x119 = state.x131 & state.x24;
		state.x119 = state.x83 ^ state.x119;
		state.x119 = state.x86 & ~state.x119;
		state.x56 = state.x24 | state.x56;
		state.x81 = state.x24 & ~state.x81;
		state.x81 = state.x94 ^ state.x81;
		state.x131 &= state.x24;
		state.x131 = state.x185 ^ state.x131;
		state.x119 = state.x131 ^ state.x119;
		state.x131 = state.x172 & ~state.x24;
		state.x131 = state.x172 ^ state.x131;
		state.x131 = state.x86 & ~state.x131;
		state.x131 = state.x81 ^ state.x131;
		state.x158 = state.x24 & ~state.x158;
		state.x158 = state.x72 ^ state.x158;
		state.x83 = state.x24 & ~state.x83;
		state.x83 = state.x127 ^ state.x83;
		state.x83 = state.x86 & ~state.x83;
		state.x83 = state.x56 ^ state.x83;
		state.x172 = state.x24 & ~state.x172;
		state.x172 = state.x76 ^ state.x172;
		state.x172 = state.x86 & ~state.x172;
		state.x172 = state.x173 ^ state.x172;
		state.x97 ^= state.x24;
		state.x173 = state.x24 & ~state.x6;
		state.x173 = state.x76 ^ state.x173;
		state.x173 &= state.x86;
		state.x173 = state.x97 ^ state.x173;
		state.x6 = state.x24 | state.x6;
		state.x6 = state.x72 ^ state.x6;
		state.x6 = state.x86 & ~state.x6;
		state.x72 = state.x32 | state.x24;
		state.x58 &= state.x24;
		state.x58 = state.x183 ^ state.x58;
		state.x58 = state.x86 & ~state.x58;
		state.x58 = state.x158 ^ state.x58;
		state.x158 = state.x24 & ~state.x32;
		state.x60 &= state.x24;
		state.x60 = state.x32 ^ state.x60;
		state.x6 = state.x60 ^ state.x6;
		state.x60 = state.x24 & ~state.x32;
		state.x175 = state.x117 & state.x175;
		state.x175 = state.x136 ^ state.x175;
		state.x93 = state.x175 ^ state.x93;
		state.x93 &= ~state.x161;
		state.x64 = state.x117 & ~state.x64;
		state.x64 = state.x167 ^ state.x64;
		state.x168 = state.x64 ^ state.x168;
		state.x93 = state.x168 ^ state.x93;
		// x93 must read x44 here, while x44 still holds the value set in the x132 block, because
		// x44 is overwritten as scratch a few lines below.
		state.x93 ^= state.x44;
		// x122 is rewritten only after its last read as a mask in the x44 block and in the x140
		// step.
		state.x122 = state.x44 & ~state.x122;
		state.x122 = state.x102 ^ state.x122;
		state.x114 = state.x122 ^ state.x114;
		state.x71 = state.x114 ^ state.x71;
		state.x95 = state.x71 ^ state.x95;
		// x115 is updated and combined with x9, x134 and x63, with x89 and x112 gating the
		// results; x148 and x95 both start as x63 | x95 and then diverge.
		state.x115 = state.x95 ^ state.x115;
		state.x95 = state.x9 & ~state.x115;
		state.x71 = state.x134 & state.x95;
		state.x114 = state.x115 & state.x9;
		state.x102 = state.x134 & state.x114;
		state.x102 = state.x95 ^ state.x102;
		state.x102 = state.x63 | state.x102;
		state.x95 = state.x9 | state.x115;
		state.x95 = state.x134 & ~state.x95;
		state.x95 &= state.x63;
		state.x95 = state.x100 ^ state.x95;
		state.x100 = state.x115 & ~state.x9;
		state.x44 = state.x134 & state.x100;
		state.x44 = state.x100 ^ state.x44;
		state.x44 &= state.x63;
		state.x71 = state.x100 ^ state.x71;
		state.x168 = state.x63 | state.x71;
		state.x71 &= state.x63;
		state.x100 = state.x9 | state.x100;
		state.x64 = state.x134 & state.x100;
		state.x64 = state.x114 ^ state.x64;
		state.x71 = state.x64 ^ state.x71;
		state.x100 ^= state.x134;
		state.x100 = state.x63 & state.x100;
		state.x100 = state.x142 ^ state.x100;
		state.x100 = state.x89 & ~state.x100;
		state.x142 = state.x115 & ~state.x63;
		state.x142 = state.x148 ^ state.x142;
		state.x142 = state.x89 & ~state.x142;
		state.x142 = state.x71 ^ state.x142;
		state.x142 &= ~state.x112;
		state.x71 = state.x115 ^ state.x9;
		state.x144 = state.x71 ^ state.x144;
		state.x144 = state.x89 & state.x144;
		state.x144 = state.x95 ^ state.x144;
		state.x95 = state.x134 & ~state.x71;
		state.x95 = state.x9 ^ state.x95;
		state.x148 = state.x63 | state.x95;
		state.x95 = state.x63 | state.x95;
		state.x64 = state.x134 & ~state.x71;
		state.x64 = state.x115 ^ state.x64;
		state.x95 = state.x64 ^ state.x95;
		state.x95 = state.x89 & ~state.x95;
		state.x95 = state.x168 ^ state.x95;
		state.x95 &= ~state.x112;
		state.x168 = state.x134 & ~state.x71;
		state.x168 = state.x63 | state.x168;
		state.x114 = state.x134 & ~state.x115;
		state.x114 = state.x71 ^ state.x114;
		state.x114 ^= state.x63;
		state.x138 = state.x115 ^ state.x138;
		state.x102 = state.x138 ^ state.x102;
		state.x19 = state.x102 ^ state.x19;
		state.x95 = state.x19 ^ state.x95;
		// x30 is updated and immediately clears lanes of x17, which still holds x22 ^ (x14 &
		// x187).
		state.x30 = state.x95 ^ state.x30;
		state.x17 &= ~state.x30;
		state.x95 = state.x89 & state.x138;
		state.x95 = state.x114 ^ state.x95;
		state.x142 = state.x95 ^ state.x142;
		// x40 is updated and paired with x24 and x32; x19 and x102 both start as x40 & ~x24 &
		// ~x32, and x175 and x136 both start as (x24 | x114) & ~x32.
		state.x40 = state.x142 ^ state.x40;
		state.x142 = state.x40 ^ state.x24;
		state.x95 = state.x32 | state.x40;
		state.x95 = state.x142 ^ state.x95;
		state.x114 = state.x40 & ~state.x24;
		state.x19 = state.x114 & ~state.x32;
		state.x102 = state.x114 & ~state.x32;
		state.x167 = state.x24 | state.x114;
		state.x175 = state.x167 & ~state.x32;
		state.x136 = state.x167 & ~state.x32;
		state.x136 = state.x24 ^ state.x136;
		state.x60 = state.x114 ^ state.x60;
		state.x183 = state.x114 & ~state.x32;
		state.x183 = state.x24 ^ state.x183;
		state.x97 = state.x40 | state.x24;
		state.x72 = state.x97 ^ state.x72;
		state.x97 = state.x40 & ~state.x32;
		state.x56 = state.x24 & ~state.x40;
		state.x102 = state.x56 ^ state.x102;
		state.x127 = state.x24 & ~state.x56;
		state.x175 = state.x127 ^ state.x175;
		state.x81 = state.x32 | state.x127;
		state.x81 = state.x56 ^ state.x81;
		state.x185 = state.x56 & ~state.x32;
		state.x185 = state.x167 ^ state.x185;
		state.x167 = state.x56 ^ state.x32;
		state.x94 = state.x40 & ~state.x32;
		state.x94 = state.x40 ^ state.x94;
		state.x171 = state.x40 & state.x24;
		state.x171 &= ~state.x32;
		state.x171 = state.x127 ^ state.x171;
		state.x148 = state.x138 ^ state.x148;
		state.x148 = state.x89 & state.x148;
		state.x168 = state.x138 ^ state.x168;
		state.x148 = state.x168 ^ state.x148;
		state.x148 |= state.x112;
		state.x148 = state.x144 ^ state.x148;
		// x12 takes the x148 result; x148 is then reused for the x134 & x115 chain.
		state.x12 = state.x148 ^ state.x12;
		state.x148 = state.x134 & state.x115;
		state.x148 = state.x71 ^ state.x148;
		state.x71 = state.x63 & state.x148;
		state.x71 = state.x138 ^ state.x71;
		state.x100 = state.x71 ^ state.x100;
		state.x148 = state.x63 & ~state.x148;
		state.x148 = state.x64 ^ state.x148;
		state.x148 = state.x89 & state.x148;
		state.x148 = state.x44 ^ state.x148;
		state.x148 = state.x112 | state.x148;
		state.x148 = state.x100 ^ state.x148;
		// x26 is updated and combined with x4, x50, x42 and x124; x148 becomes x4 ^ (x26 & x4),
		// which equals x4 & ~x26, before the x42 mask.
		state.x26 = state.x148 ^ state.x26;
		state.x148 = state.x26 & state.x4;
		state.x148 = state.x4 ^ state.x148;
		state.x148 = state.x42 & ~state.x148;
		state.x100 = state.x26 & state.x180;
		state.x100 = state.x4 ^ state.x100;
		state.x44 = state.x42 & ~state.x100;
		state.x100 = state.x42 & ~state.x100;
		state.x64 = state.x4 ^ state.x26;
		state.x64 = state.x42 & ~state.x64;
		state.x71 = state.x26 & state.x139;
		state.x71 = state.x139 ^ state.x71;
		state.x138 = state.x42 & ~state.x26;
		state.x144 = state.x26 & state.x4;
		state.x144 = state.x186 ^ state.x144;
		state.x144 = state.x42 & ~state.x144;
		state.x168 = state.x26 & ~state.x180;
		state.x168 = state.x181 ^ state.x168;
		state.x138 = state.x168 ^ state.x138;
		state.x148 = state.x168 ^ state.x148;
		state.x148 &= ~state.x124;
		state.x168 = state.x26 & ~state.x4;
		state.x168 = state.x181 ^ state.x168;
		state.x168 = state.x42 & state.x168;
		state.x127 = state.x26 & state.x181;
		state.x127 = state.x181 ^ state.x127;
		state.x174 = state.x26 & ~state.x181;
		state.x174 = state.x50 ^ state.x174;
		state.x64 = state.x174 ^ state.x64;
		state.x64 &= ~state.x124;
		// x68 holds x4 | x50 from the x50 block, so this keeps lanes where x26 is 1 and both x4
		// and x50 are 0, clears lanes where x42 is 1, and then ORs in x124.
		state.x68 = state.x26 & ~state.x68;
		state.x68 &= ~state.x42;
		state.x68 = state.x124 | state.x68;
		state.x68 = state.x138 ^ state.x68;
		state.x138 = state.x26 & state.x50;
		state.x138 = state.x186 ^ state.x138;
		state.x138 = state.x42 & ~state.x138;
		state.x174 = state.x26 & state.x4;
		state.x174 = state.x42 & ~state.x174;
		state.x174 = state.x71 ^ state.x174;
		state.x174 &= ~state.x124;
		state.x177 = state.x26 & ~state.x181;
		state.x177 = state.x4 ^ state.x177;
		state.x1 = state.x177 ^ state.x1;
		// The last step folds the x1 chain into the x74 value built after x42's second update, so
		// x74 carries both results when the method returns.
		state.x74 = state.x1 ^ state.x74;
	}
}
