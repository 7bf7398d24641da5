package nl.wldelft.util; public class Period  {}
