/*
 * Holds a native pointer as a long; getCPtr yields 0 for null handles or ones made by the
 * no-argument constructor.
 */
package edu.cmu.pocketsphinx;

public class SWIGTYPE_p_ps_decoder_t {
  private long swigCPtr;

  protected SWIGTYPE_p_ps_decoder_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_ps_decoder_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_ps_decoder_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
