package com.lorviria.protocol;

/**
 * CRC-32 calculator, which uses the polynomial specified in IEEE 802.3 by
 * default.
 */
public class Crc32
{
    /** The default polynomial uses the same polynomial as the Ethernet IEEE 802.3 standard. */
    public static final int DEFAULT_POLYNOMIAL = 0x04c11db7;

    /** The default seed always resets the CRC accumulator to the all-ones state. */
    public static final int DEFAULT_SEED = 0xffffffff;

    /**
     * Initial seed for the CRC accumulator.
     */
    private final int seed;

    /**
     * Table used for non-reflected calculations.
     */
    private final int[] table;

    /** Default table used for the default CRC-32 polynomial of {@link #DEFAULT_POLYNOMIAL 0x04C11DB7}. */
    private static int[] defaultTable;

    /**
     * Initializes a new instance of the Crc32 class. The CRC-32 calculator uses the 
     * default polynomial specified by the IEEE 802.3 standard.
     */
    public Crc32() { this(DEFAULT_POLYNOMIAL, DEFAULT_SEED); }

    /**
     * Initializes a new instance of the Crc32 class for the specified polynomial and
     * accumulator seed.
     * 
     * @param polynomial the CRC-32 polynomial to use for the calculation
     * @param seed the initial seed value for the CRC-32 accumulator
     */
    public Crc32(int polynomial, int seed)
    {
        this.seed = seed;
        this.table = initializeTable(polynomial);
    }

    /**
     * Computes the CRC-32 of the specified buffer.
     * 
     * @param buffer an array of bytes for which the CRC-32 signature is computed
     * @return the CRC-32 signature of the specified buffer
     */
    public int compute(byte[] buffer) { return this.compute(buffer, 0, buffer.length); }

    /**
     * Computes the CRC-32 of the specified buffer.
     * 
     * @param buffer an array of bytes for which the CRC-32 signature is computed
     * @param start the zero-based index of the element in the buffer array at which
     *      CRC-32 calculation starts
     * @param length the length of the buffer array
     * @return the CRC-32 signature of the specified buffer
     */
    public int compute(byte[] buffer, int start, int length)
    {
        int crc = this.seed;
        // Bytes are processed from start up to, but not including, index length, so length acts as
        // an end index here.
        for (int i = start; i < length; ++i) {

            // This is an MSB-first table step. The top byte of crc XOR the input byte selects the
            // entry, and the mask discards sign extension from the arithmetic shift.
            crc = (crc << 8) ^ this.table[(crc >> 24 ^ buffer[i]) & 0x000000ff];
        }

        // The final complement is part of the result; with the default seed, compute is the
        // non-reflected CRC-32.
        return ~crc;
    }

    /** Initializes the lookup table using the specified polynomial. */
    private static int[] initializeTable(int polynomial)
    {
        int[] createTable;

        // reuse default table whenever possible
        if (polynomial == DEFAULT_POLYNOMIAL && defaultTable != null) {
            createTable = defaultTable;
        }
        else {
            // create temp table
            createTable = new int[256];
            for (short i = 0; i < createTable.length; i++) {
                // The byte goes into the top 8 bits, and eight shift-and-reduce steps follow. For
                // example, i = 1 reaches bit 31 after seven shifts and becomes exactly the
                // polynomial on the eighth, so table[1] equals the polynomial and table[0] is 0.
                int crcAccum = (i << 24);
                for (short j = 0; j < 8; j++) {
                    // The int is widened with sign extension, so this test is true exactly when
                    // bit 31 is set.
                    if ((crcAccum & 0x80000000L) != 0) {
                        crcAccum = (crcAccum << 1) ^ polynomial;
                    }
                    else {
                        crcAccum = (crcAccum << 1);
                    }
                }
                createTable[i] = crcAccum;
            }

            // update default table reference, if applicable
            if (polynomial == DEFAULT_POLYNOMIAL) { defaultTable = createTable; }
        }
        return createTable;
    }
}
