package teldara;

import java.util.Random;

public class Ixe{

	public static int clamp(int v, int min, int max){
		return v < min ? min : (v > max ? max : v);
	}
	public static float clamp(float v, float min, float max){
		return v < min ? min : (v > max ? max : v);
	}
	public static double clamp(double v, double min, double max){
		return v < min ? min : (v > max ? max : v);
	}

	// true if every value lies within [low, high]
	public static boolean in_range(int low, int high, int... x){
		for(int i = 0; i < x.length; i++){
			if(x[i] < low || x[i] > high) return false;
		}
		return true;
	}

	public static boolean in_range(float low, float high, float... x){
		for(int i = 0; i < x.length; i++){
			if(x[i] < low || x[i] > high) return false;
		}
		return true;
	}

	// modulo that always yields a value in [0, range)
	public static int mod(int x, int range){
		// Adding range before the second modulo maps negatives into [0, range), e.g. mod(-1, 5) is
		// 4; range must be positive and nonzero.
		return (x % range + range) % range;
	}

	public static float mod(float x, float range){
		// The float version has the same rule, e.g. mod(-0.5f, 2f) is 1.5f.
		return (x % range + range) % range;
	}

	// random index in [0, range), 0 when range <= 1
	public static int random_index(Random random, int range){
		return range <= 1 ? 0 : random.nextInt(range);
	}
}
