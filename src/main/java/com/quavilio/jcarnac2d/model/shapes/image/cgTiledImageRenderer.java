/*
 * Draws a RenderedImage tile by tile through a wrapped renderer, cgDefaultImageRenderer by
 * default. The range of tile indices covering the image bounds is found with floor division, then
 * clamped to start at 0 and to stop before getNumXTiles and getNumYTiles. Each tile's data buffer
 * is wrapped as a BufferedImage whose origin is (0, 0). The image bounds are mapped into that
 * tile-local space to find the part to draw, and the wrapped renderer gets that part with the
 * tile's position added to the offsets.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public class cgTiledImageRenderer implements cgImageRenderer {

    private cgImageRenderer defaultRenderer;

    public cgTiledImageRenderer() {
        this(new cgDefaultImageRenderer());

    }

    public cgTiledImageRenderer(cgImageRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;

    }

    @Override
    public void renderImage(RenderedImage image, int imageX, int imageY,
            cgShapeRenderer shapeRenderer, cgTransformation transformation,
            Rectangle imageRect) {

        boolean traceEnabled = cgImageModel.traceEnabled;

        Rectangle imageDimensions = new Rectangle(
                image.getMinX(), image.getMinY(),
                image.getWidth(), image.getHeight());

        // An image with zero or negative width or height has no tiles to visit.
        if (imageDimensions.isEmpty()) {
            return;

        }

        int tileHeight = image.getTileHeight();
        int tileWidth = image.getTileWidth();
        int tileGridXOffset = image.getTileGridXOffset();
        int tileGridYOffset = image.getTileGridYOffset();

        int startIndexX = tileIndexX(imageDimensions.x, tileGridXOffset,
                tileWidth);
        int startIndexY = tileIndexY(imageDimensions.y, tileGridYOffset,
                tileHeight);

        // The last pixel, not the one past the edge, fixes the end index, so an image that fills
        // exactly one grid-aligned tile gets equal start and end indices.
        int endIndexX = tileIndexX(
                (imageDimensions.x + imageDimensions.width - 1),
                tileGridXOffset, tileWidth);
        int endIndexY = tileIndexY(
                (imageDimensions.y + imageDimensions.height - 1),
                tileGridYOffset, tileHeight);

        for (int x = startIndexX > 0 ? startIndexX : 0; x <= endIndexX; ++x) {

            if (x >= image.getNumXTiles()) {
                break;

            }

            for (int y = startIndexY > 0 ? startIndexY : 0;
                    y <= endIndexY; ++y) {

                if (y >= image.getNumYTiles()) {
                    break;

                }

                Raster tile = image.getTile(x, y);
                Rectangle tileRect = new Rectangle(
                            tile.getMinX(), tile.getMinY(),
                            tile.getWidth(), tile.getHeight());

                if (tileRect.intersects(imageDimensions) || traceEnabled) {

                    // The image's sample model describes the layout of one tile, so it fits the
                    // tile's data buffer directly; placing the raster at (0, 0) makes the
                    // BufferedImage tile-local.
                    WritableRaster raster = Raster.createWritableRaster(
                            image.getSampleModel(), tile.getDataBuffer(),
                            new Point(0, 0));

                    BufferedImage subImage = new BufferedImage(
                            image.getColorModel(), raster, false, null);

                    cgRect tileRect2D = new cgRect(tileRect);
                    cgRect subImageRect = new cgRect(
                            subImage.getMinX(), subImage.getMinY(),
                            subImage.getWidth(), subImage.getHeight());

                    // Maps the tile bounds in image coordinates onto the tile-local rectangle, so
                    // imageDimensions can be clipped against the sub-image.
                    cgTransformation tileTrans =
                            new cgTransformation(tileRect2D, subImageRect);

                    cgRect imageRectInTile = tileTrans.transformRect(
                            new cgRect(imageDimensions));

                    if (subImageRect.intersects(
                            imageRectInTile) || traceEnabled) {

                        cgRect subImageRectToRender =
                                subImageRect.intersection(imageRectInTile);

                        Rectangle renderingRect = subImageRectToRender.getBounds();

                        // Adding the tile's minimum x and y to the offsets puts the tile-local
                        // pixels back at their image position.
                        defaultRenderer.renderImage(subImage,
                                imageX + tile.getMinX(), imageY + tile.getMinY(),
                                shapeRenderer, transformation,
                                renderingRect);
                    }
                }
                if (traceEnabled) {
                    break;

                }
            }
            if (traceEnabled) {
                break;

            }
        }
    }

    /**
     * Floor division for negative positions: with offset 0 and width 256, x = -1 becomes -256 and
     * gives index -1, where plain Java division would give 0.
     */
    private static int tileIndexX(int x, int tileGridXOffset, int tileWidth) {
        if (x - tileGridXOffset < 0) {
            x += 1 - tileWidth;

        }
        return ((x - tileGridXOffset) / tileWidth);

    }

    /**
     * Same floor-division rule as tileIndexX, applied to rows.
     */
    private static int tileIndexY(int y, int tileGridYOffset, int tileHeight) {
        if (y - tileGridYOffset < 0) {
            y += 1 - tileHeight;

        }
        return ((y - tileGridYOffset) / tileHeight);

    }
}
