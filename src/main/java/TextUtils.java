import java.util.Vector;

public final class TextUtils
{
    /**
     * Replaces the numbered placeholders (%0S, %0s, %1S, ...) with the given
     * arguments, then turns any remaining "%S" / "%s" into "S" / "s".
     */
    public static String format( String value , String [] args )
    {
        for( int i = 0; i < args.length; ++i )
        {
            // Numbered placeholders must be replaced before the bare ones below, or "%0S" would
            // already have become "0S".
            value = replaceAll( value , ( "%" + i + "S" ) , args[i] );
            value = replaceAll( value , ( "%" + i + "s" ) , args[i] );
        }
        value = replaceAll( value , "%S" , "S" );
        value = replaceAll( value , "%s" , "s" );

        return( value );
    }

    public static String replaceAll( String value , String str , String replace )
    {
        int idx;

        // Rescans from the start after each replacement, so str must be non-empty and replace must
        // not contain str, or this never ends.
        while ( ( idx = value.indexOf( str ) ) != -1 )
            value = ( value.substring( 0 , idx ) + replace + value.substring( idx + str.length() ) );

        return( value );
    }

    /**
     * Reads an integer from the input, stored as two chars (high 16 bits first).
     *
     * @param input
     * @param pos index of the integer, in units of two chars
     */
    public static int readInt( String input , int pos )
    {
        int i;
        // Java chars are unsigned 16-bit, so there's no sign extension. For example, pos 1 reads
        // chars 2 and 3, and 0x0001, 0x0002 gives 0x00010002.
        i = ( input.charAt( pos <<  1 ) << 16 );
        i |= input.charAt((pos <<  1 ) + 1 );
        return( i );
    }

    public static String[] toStringArray( Vector vector ) {
        String[] result = new String[vector.size()];
        for( int i = 0; i < result.length ; ++i )
            result[i] = (String) vector.elementAt(i);

        return( result );
    }

    public static boolean isTrue( String value ) {

        // Null gives false, and the match ignores case.
        if ((value != null) && (value.toLowerCase().equals("true"))) {
            return( true );
        }
        return( false );
    }
}
