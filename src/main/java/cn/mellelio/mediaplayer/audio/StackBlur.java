/*
 * Blurs a bitmap with triangle weights: a sample i pixels from the center weighs radius+1-|i|, and
 * the weights sum to (radius+1)². A horizontal pass stores blurred red, green and blue per pixel
 * in three buffers. A vertical pass then blurs those buffers and writes the result over the pixel
 * array, keeping each pixel's original alpha. Each pass slides a ring of kernelSize samples with
 * running sums, so each step costs the same whatever the radius. Samples past an edge repeat the
 * edge pixel.
 */
package cn.mellelio.mediaplayer.audio;

import android.graphics.Bitmap;

public class StackBlur {
    /**
     * With canReuseInBitmap the input itself is blurred and returned, so it must be mutable;
     * otherwise a mutable copy is blurred. A radius below 1 returns null after that copy is made.
     */
    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = original;
        } else {
            bitmap = original.copy(original.getConfig(), true);
        }

        if (radius < 1) {
            return (null);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] currentPixels = new int[pixelCount];
        bitmap.getPixels(currentPixels, 0, width, 0, 0, width, height);
        int widthMinusOne = width - 1;
        int heightMinusOne = height - 1;
        int kernelSize = radius + radius + 1;
        int[] redBuffer = new int[pixelCount];
        int[] greenBuffer = new int[pixelCount];
        int[] blueBuffer = new int[pixelCount];
        int[] verticalIndexArray = new int[Math.max(width, height)];

        // divisor is (radius+1)², the sum of the weights. For example, radius 2 gives kernelSize
        // 5, weights 1,2,3,2,1 and divisor 9. The table maps any weighted sum to sum/divisor, and
        // its 9×256 = 2304 entries cover the largest sum, 255×9 = 2295. The table's size grows
        // with the square of the radius.
        int divisor = (kernelSize + 1) >> 1;
        divisor *= divisor;
        int[] dividerArray = new int[divisor * 256];
        for (int i = 0; i < dividerArray.length; i++) {
            dividerArray[i] = (i / divisor);
        }

        // Ring of kernelSize RGB samples, reused for every row and column and refilled at the
        // start of each.
        int[][] stack = new int[kernelSize][3];
        int radiusPlusOne = radius + 1;

        int stackPointer;
        int stackStart;
        int[] currentStack;
        int y;
        int redOutSum;
        int greenOutSum;
        int blueOutSum;
        int redInSum;
        int greenInSum;
        int blueInSum;
        int redSum;
        int greenSum;
        int blueSum;
        int pixelIndex = 0;
        int rowStart = 0;
        for (y = 0; y < height; y++) {
            redOutSum = 0;
            greenOutSum = 0;
            blueOutSum = 0;

            redSum = 0;
            greenSum = 0;
            blueSum = 0;

            redInSum = 0;
            greenInSum = 0;
            blueInSum = 0;
            // Seeds the window for this row with indices clamped to the row: for radius 2,
            // positions -2, -1 and 0 all read pixel 0, with weights 1, 2 and 3. Out sums hold the
            // center and left samples, and in sums hold the right ones.
            for (int i = -radius; i <= radius; i++) {
                int pixel = currentPixels[(pixelIndex + Math.min(widthMinusOne, Math.max(i, 0)))];
                int[] sir = stack[(i + radius)];
                sir[0] = ((pixel & 0xFF0000) >> 16);
                sir[1] = ((pixel & 0xFF00) >> 8);
                sir[2] = (pixel & 0xFF);
                int rbs = radiusPlusOne - Math.abs(i);
                redSum += sir[0] * rbs;
                greenSum += sir[1] * rbs;
                blueSum += sir[2] * rbs;
                if (i > 0) {
                    redInSum += sir[0];
                    greenInSum += sir[1];
                    blueInSum += sir[2];
                } else {
                    redOutSum += sir[0];
                    greenOutSum += sir[1];
                    blueOutSum += sir[2];
                }
            }
            stackPointer = radius;
            for (int x = 0; x < width; x++) {
                redBuffer[pixelIndex] = dividerArray[redSum];
                greenBuffer[pixelIndex] = dividerArray[greenSum];
                blueBuffer[pixelIndex] = dividerArray[blueSum];
                // Slides one pixel right. Each left sample loses one weight and the oldest sample
                // leaves. The pixel radius+1 ahead enters with weight 1, every right sample gains
                // one weight, and the new center moves from the in sums to the out sums.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                // Adding kernelSize keeps the index non-negative before the modulo; radius 2 with
                // pointer 0 gives (0-2+5)%5 = 3, the leftmost sample's slot.
                stackStart = stackPointer - radius + kernelSize;
                currentStack = stack[(stackStart % kernelSize)];
                redOutSum -= currentStack[0];
                greenOutSum -= currentStack[1];
                blueOutSum -= currentStack[2];
                // The clamped entering column is computed once on the first row and reused by
                // every other row.
                if (y == 0) {
                    verticalIndexArray[x] = Math.min(x + radius + 1, widthMinusOne);
                }
                int pixel = currentPixels[(rowStart + verticalIndexArray[x])];
                currentStack[0] = ((pixel & 0xFF0000) >> 16);
                currentStack[1] = ((pixel & 0xFF00) >> 8);
                currentStack[2] = (pixel & 0xFF);
                redInSum += currentStack[0];
                greenInSum += currentStack[1];
                blueInSum += currentStack[2];

                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                stackPointer = (stackPointer + 1) % kernelSize;
                currentStack = stack[(stackPointer % kernelSize)];

                redOutSum += currentStack[0];
                greenOutSum += currentStack[1];
                blueOutSum += currentStack[2];

                redInSum -= currentStack[0];
                greenInSum -= currentStack[1];
                blueInSum -= currentStack[2];

                pixelIndex++;
            }
            rowStart += width;
        }
        for (int x = 0; x < width; x++) {
            redSum = 0;
            greenSum = 0;
            blueSum = 0;

            redOutSum = 0;
            greenOutSum = 0;
            blueOutSum = 0;

            redInSum = 0;
            greenInSum = 0;
            blueInSum = 0;

            // yi is a row offset starting radius rows above the top; Math.max clamps it to row 0,
            // so rows above the image repeat the first row.
            int yi = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                pixelIndex = x + Math.max(0, yi);
                int[] sir = stack[(i + radius)];
                sir[0] = redBuffer[pixelIndex];
                sir[1] = greenBuffer[pixelIndex];
                sir[2] = blueBuffer[pixelIndex];
                int radiusPlusOneSum = radiusPlusOne - Math.abs(i);
                redSum += redBuffer[pixelIndex] * radiusPlusOneSum;
                greenSum += greenBuffer[pixelIndex] * radiusPlusOneSum;
                blueSum += blueBuffer[pixelIndex] * radiusPlusOneSum;
                if (i > 0) {
                    redInSum += sir[0];
                    greenInSum += sir[1];
                    blueInSum += sir[2];
                } else {
                    redOutSum += sir[0];
                    greenOutSum += sir[1];
                    blueOutSum += sir[2];
                }
                if (i < heightMinusOne) {
                    yi += width;
                }
            }
            pixelIndex = x;
            stackPointer = radius;
            for (y = 0; y < height; y++) {
                // Keeps the original alpha byte and packs the three averaged channels back in.
                currentPixels[pixelIndex] = (0xff000000 & currentPixels[pixelIndex]) | (dividerArray[redSum] << 16) | (dividerArray[greenSum] << 8) | dividerArray[blueSum];

                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                stackStart = stackPointer - radius + kernelSize;
                currentStack = stack[stackStart % kernelSize];

                redOutSum -= currentStack[0];
                greenOutSum -= currentStack[1];
                blueOutSum -= currentStack[2];

                // The entering row, clamped to the last row and already multiplied by width, is
                // filled on the first column and reused by the rest.
                if (x == 0) {
                    verticalIndexArray[y] = Math.min(y + radiusPlusOne, heightMinusOne) * width;
                }
                int pixel = x + verticalIndexArray[y];

                currentStack[0] = redBuffer[pixel];
                currentStack[1] = greenBuffer[pixel];
                currentStack[2] = blueBuffer[pixel];

                // increment the red, green, blue sums
                redInSum += currentStack[0];
                greenInSum += currentStack[1];
                blueInSum += currentStack[2];

                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                stackPointer = (stackPointer + 1) % kernelSize;
                currentStack = stack[stackPointer];

                // add the current stack's red, green, blue values to the out sums
                redOutSum += currentStack[0];
                greenOutSum += currentStack[1];
                blueOutSum += currentStack[2];

                // remove the current stack's red, green, blue values from the in sums
                redInSum -= currentStack[0];
                greenInSum -= currentStack[1];
                blueInSum -= currentStack[2];

                // move the pixel index by the width of the image
                pixelIndex += width;
            }
        }
        // The pixel array now holds both passes; writing it back needs a mutable bitmap.
        bitmap.setPixels(currentPixels, 0, width, 0, 0, width, height);
        return (bitmap);
    }
}
