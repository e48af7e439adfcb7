package app.util

// Monotonic timestamp in nanoseconds, taken from System.nanoTime()
class MonotonicTime(val nanos : Long = System.nanoTime())
{
	override fun toString(): String
		=	"CurrentTime(time=$nanos)"
	/**
	 * Integer division truncates: 1999999 ns gives 1 ms.
	 */
	val millis : Long get() = nanos / 1000000
}
