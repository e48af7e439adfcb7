/*
 * Each constant multiplies by its own factor after checking the input against a bound past which
 * the product would overflow. Past that bound it returns Long.MAX_VALUE or Long.MIN_VALUE instead.
 */
package app.util

// Converts durations to milliseconds and seconds, saturating at the Long range
enum class DurationUnit {
	MILLISECONDS
	{
		// Integer division truncates toward zero: 1999 gives 1, and -1999 gives -1.
		override fun toSeconds(duration : Long ) : Long
		{ return duration / 1000L }
		override fun toMillis(duration: Long) : Long
		{ return duration }
	},
	
	MINUTES
	{
		override fun toSeconds(duration: Long): Long
		{
			// The bound is Long.MAX_VALUE / 60 = 153722867280912930, so 153722867280912931 minutes
			// returns Long.MAX_VALUE.
			return if(duration > 153722867280912930L) {
				Long.MAX_VALUE
			}else if(duration < -153722867280912930L) {
				Long.MIN_VALUE
			}else {
				duration * 60L
			}
		}
		
		override fun toMillis(duration: Long): Long
		{
			return if(duration > 153722867280912L) {
				Long.MAX_VALUE
			}else{
				
				if(duration < -153722867280912L)
				{Long.MIN_VALUE }else{ duration * 60000L }
			}
		}
	},
	DAYS
	{
		override fun toSeconds(duration: Long): Long
		{ return if(duration > 106751991167300L) Long.MAX_VALUE
		else if(duration < -106751991167300L) Long.MIN_VALUE
		else duration * 86400L }
		
		override fun toMillis(duration: Long): Long
		{
			// The bound is Long.MAX_VALUE / 86400000, rounded down to 106751991167.
			return if(duration > 106751991167L) Long.MAX_VALUE
			else if(duration < -106751991167L) Long.MIN_VALUE
			else duration * 86400000L
		}
	};

	abstract fun toMillis(duration: Long): Long
	abstract fun toSeconds(duration: Long): Long
	
}
