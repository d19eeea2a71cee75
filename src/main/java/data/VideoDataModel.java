/*
 * An empty class with no fields or methods, so it holds no data.
 */
package data;

public class VideoDataModel {
}
