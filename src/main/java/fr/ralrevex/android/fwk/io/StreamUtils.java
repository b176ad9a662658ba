package fr.ralrevex.android.fwk.io;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Utility class for Streams
 * Contains basic methods for reading and writing through streams
 * 
 */
public final class StreamUtils
{
    /**
     * Return the content of an InputStream to a String
     * @param pInput input stream to read
     * @return the content of the inputstream
     * @throws IOException
     */
    public static String inputToString(InputStream pInput) throws IOException
    {
        // A null stream yields an empty string rather than an exception.
        StringBuilder lBuilder = new StringBuilder();
        
        if (pInput != null)
        {
            BufferedReader lReader = new BufferedReader(new InputStreamReader(pInput));
            String lLine;

            // Each line gets a trailing '\n' whatever its original terminator, so "a\r\nb" comes
            // back as "a\nb\n". The reader uses the platform default charset.
            while ((lLine = lReader.readLine()) != null)
            {
                lBuilder.append(lLine).append('\n');
            }
            // Closing the reader also closes pInput, so the caller must not reuse it. The close is
            // skipped if readLine throws.
            lReader.close();
        }
        return lBuilder.toString();
    }

    /**
     * Get the content of an Uri in a Base 64 String
     * @param pContext App context
     * @param pUri Uri of the resource
     * @return Base 64 String
     * @throws IOException 
     */
    public static String uriToBase64String(Context pContext, Uri pUri) throws IOException
    {
        String lResult = null;
        // openInputStream may return null. In that case the method returns null instead of
        // throwing.
        InputStream lInput = pContext.getContentResolver().openInputStream(pUri);

        if (lInput != null)
        {
            // Create base 64 string
            ByteArrayOutputStream lOutput = new ByteArrayOutputStream();
            byte[] lBytes = new byte[4096];
            int len;

            while ((len = lInput.read(lBytes)) != -1)
            {
                lOutput.write(lBytes, 0, len);
            }

            // Base64.DEFAULT inserts line breaks in the output, so the result is multi-line for
            // larger content. The whole resource is held in memory before encoding.
            lResult = Base64.encodeToString(lOutput.toByteArray(), Base64.DEFAULT);

            // Close streams
            lInput.close();
            lOutput.close();
        }
        return lResult;
    }
    
    /**
     * Write the content of an Uri (resource) to an OutputStream
     * @param pContext App context
     * @param pUri Uri of the resource
     * @param pOutput Destination OutputStream
     * @throws IOException 
     */
    public static void uriToOutputStream(Context pContext, Uri pUri, OutputStream pOutput) throws IOException
    {
        // pOutput is written to but never closed or flushed here; that stays the caller's job.
        InputStream lInput = pContext.getContentResolver().openInputStream(pUri);

        if (lInput != null)
        {
            byte[] buffer = new byte[4096];
            int byteCount;

            // Copy the input stream to the output stream
            while ((byteCount = lInput.read(buffer)) > 0)
            {
                pOutput.write(buffer, 0, byteCount);
            }

            // Close stream
            lInput.close();
        }
    }
}
