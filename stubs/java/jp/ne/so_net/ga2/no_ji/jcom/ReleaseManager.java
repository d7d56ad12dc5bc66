// Stand-in for JCom's ReleaseManager, which freed the COM objects used to drive Microsoft Excel.
// The excel8 stand-ins do the work on the .xls with Apache POI and hold no native objects or open
// files, so there is nothing to free here.
package jp.ne.so_net.ga2.no_ji.jcom;

public class ReleaseManager {

  public ReleaseManager() {
  }

  /** Nothing to release: workbooks are read into memory and their files are closed at once. */
  public void release() {
  }
}
