/*
 * Pairs a display string with its tooltip as one info-map entry value.
 */
package welnevex.util;

public class InfoMapValue {

  public String value;
  public String tooltip;

  public InfoMapValue(String value, String tooltip) {
    this.value = value;
    this.tooltip = tooltip;
  }
}
