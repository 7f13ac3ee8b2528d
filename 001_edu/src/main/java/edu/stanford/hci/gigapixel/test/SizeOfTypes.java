/*
 * Estimates the memory taken by a byte array, an Integer array and two BitSets. It reads used
 * memory from SystemUtils before and after each allocation and prints each difference.
 */
package edu.stanford.hci.gigapixel.test;

import edu.stanford.hci.lib.SystemUtils;

import java.util.BitSet;

public class SizeOfTypes {

	public static void main(String[] args) {

		long m = SystemUtils.printFreeAndTotalAndUsedMemory();
		byte[] by = new byte[1024 * 250];
		long n = SystemUtils.printFreeAndTotalAndUsedMemory();
		System.out.println(n - m + " was the size of the byte[]");

		// The 25600 slots all stay null, so the difference counts reference slots, not Integer
		// objects.
		Integer[] i = new Integer[1024 * 25];
		long o = SystemUtils.printFreeAndTotalAndUsedMemory();
		System.out.println(o - n + " was the size of the Integer[]");
		
		BitSet bs = new BitSet(1024 * 250);
		BitSet bs2 = new BitSet(1024 * 250);
		// The end index is exclusive, so bits 0 through 25598 are set.
		bs.set(0, (1024*25)-1, true);
		bs2.set(0, (1024*25)-1, true);
		long p = SystemUtils.printFreeAndTotalAndUsedMemory();
		System.out.println(p - o + " was the size of the BitSet");


	}

}
